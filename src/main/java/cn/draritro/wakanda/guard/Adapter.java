package cn.draritro.wakanda.guard;

/**
 * Adapts a Guard's results for its users.
 */
public abstract class Adapter {

    protected final Guard guard;

    protected Adapter(Guard guard) {
        this.guard = guard;
    }
}
