package cn.draritro.apm.networknat.ping;

public interface PingCallBack {

    /**
     * Called once per domain, in list order; percent is the share of domains done (100 with the
     * last one).
     */
    void onFinished(PingResult result, int percent);
}
