package cn.draritro.apm.networknat.traceroute;

/**
 * One hop: its number (from 1), the address that answered ("*" for none) and the delay in ms.
 */
public class TracerouteNodeResult {

    private final int hop;
    private final String routeIp;
    private final double delay;

    public TracerouteNodeResult(int hop, String routeIp, double delay) {
        this.hop = hop;
        this.routeIp = routeIp;
        this.delay = delay;
    }

    public int getHop() {
        return hop;
    }

    public String getRouteIp() {
        return routeIp;
    }

    public double getDelay() {
        return delay;
    }
}
