package cn.draritro.apm.networknat.traceroute;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The route to one domain, hop by hop. targetIp is "" when the domain did not resolve.
 */
public class TracerouteResult {

    private final String domain;
    private final String targetIp;
    private final boolean ipv4;
    private final List<TracerouteNodeResult> nodeResults = new ArrayList<TracerouteNodeResult>();

    public TracerouteResult(String domain, String targetIp, boolean ipv4) {
        this.domain = domain;
        this.targetIp = targetIp;
        this.ipv4 = ipv4;
    }

    public String getDomain() {
        return domain;
    }

    public String getTargetIp() {
        return targetIp;
    }

    public boolean isIpv4() {
        return ipv4;
    }

    public List<TracerouteNodeResult> getNodeResults() {
        return nodeResults;
    }

    /**
     * Per hop "hop|delay|delay|delay|ip" (delay "%.2f" ms written three times; "*" and "timeout"
     * for a hop that did not answer), hops joined by ':', e.g. "1|0.05|0.05|0.05|127.0.0.1".
     */
    public String convertTraceInfo() {
        StringBuilder info = new StringBuilder();
        for (TracerouteNodeResult node : nodeResults) {
            boolean timeout = node.getRouteIp() == null || node.getRouteIp().isEmpty() || "*".equals(node.getRouteIp());
            String delay = timeout ? "*" : String.format(Locale.US, "%.2f", node.getDelay());
            if (info.length() > 0) {
                info.append(':');
            }
            info.append(node.getHop()).append('|').append(delay).append('|').append(delay).append('|')
                    .append(delay).append('|').append(timeout ? "timeout" : node.getRouteIp());
        }
        return info.toString();
    }

    @Override
    public String toString() {
        return "TracerouteResult{domain='" + domain + "', targetIp='" + targetIp + "', trace='"
                + convertTraceInfo() + "'}";
    }
}
