package cn.draritro.wakanda.guard.imps;

/**
 * Outcome of an options request (ops.gif): the "enable.report" switch, or failure.
 */
public interface IOptionsCallback {

    void success(boolean canable);

    void failure();
}
