package cn.draritro.apm.networknat.traceroute;

public interface TracerouteCallBack {

    /**
     * Called once per domain, in list order; progress is the share of domains done (100 with the
     * last one).
     */
    void onFinished(TracerouteResult result, int progress);
}
