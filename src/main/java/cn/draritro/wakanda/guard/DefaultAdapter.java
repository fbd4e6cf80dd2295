/*
 * Adapter that only keeps the Guard it is given and adds no behaviour of its own.
 */
package cn.draritro.wakanda.guard;

public class DefaultAdapter extends Adapter {

    public DefaultAdapter(Guard guard) {
        super(guard);
    }
}
