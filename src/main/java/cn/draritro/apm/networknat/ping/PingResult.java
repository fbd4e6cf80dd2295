package cn.draritro.apm.networknat.ping;

/**
 * Result of pinging one domain. Delays are in ms; a domain that did not resolve or answer has loss
 * 100 and delays 0.
 */
public class PingResult {

    public String domain;
    public String ipv4 = "";
    public String ipv6 = "";
    public boolean dnsResolved;
    public boolean isIpv4;
    public double maxDelay;
    public double minDelay;
    public double avgDelay;
    public int lossPercent = 100;

    @Override
    public String toString() {
        return "PingResult{domain='" + domain + "', ipv4='" + ipv4 + "', ipv6='" + ipv6
                + "', dnsResolved=" + dnsResolved + ", min/avg/max=" + minDelay + "/" + avgDelay + "/" + maxDelay
                + " ms, lossPercent=" + lossPercent + "}";
    }
}
