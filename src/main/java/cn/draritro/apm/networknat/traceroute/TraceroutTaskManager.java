package cn.draritro.apm.networknat.traceroute;

import android.content.Context;

import cn.draritro.apm.networknat.ping.PingTaskManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Traces each domain on one worker thread with the system ping and a growing TTL (one echo per
 * hop, MAX_HOPS at most), until the target itself answers or a hop reports it unreachable.
 */
public class TraceroutTaskManager {

    private static final int MAX_HOPS = 30;
    private static final Pattern FROM = Pattern.compile("[Ff]rom ([0-9A-Fa-f.:]*[0-9A-Fa-f])");
    private static final Pattern TIME = Pattern.compile("time[=<]([\\d.]+)");

    private TracerouteCallBack callBack;
    private List<String> domains = new ArrayList<String>();
    private volatile boolean stopped;
    private volatile PingTaskManager runner;

    public static TraceroutTaskManager newInstance() {
        return new TraceroutTaskManager();
    }

    public void setTraceCallBack(TracerouteCallBack callBack) {
        this.callBack = callBack;
    }

    public void setDomains(List<String> domains) {
        this.domains = new ArrayList<String>(domains);
    }

    public void startTask(Context context) {
        start(domains);
    }

    public void traceSingle(Context context, String domain) {
        start(Collections.singletonList(domain));
    }

    /**
     * Ends the task: the running ping is killed and no further callback comes.
     */
    public void stopTask() {
        stopped = true;
        PingTaskManager p = runner;
        if (p != null) {
            p.stopTask();
        }
    }

    private void start(final List<String> list) {
        stopped = false;
        runner = PingTaskManager.newInstance();
        final PingTaskManager ping = runner;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size() && !stopped; i++) {
                    TracerouteResult result = trace(ping, list.get(i));
                    if (!stopped && callBack != null) {
                        callBack.onFinished(result, (i + 1) * 100 / list.size());
                    }
                }
            }
        }, "TracerouteTask");
        thread.setDaemon(true);
        thread.start();
    }

    private TracerouteResult trace(PingTaskManager ping, String domain) {
        String host = PingTaskManager.hostOf(domain);
        InetAddress address;
        try {
            address = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            return new TracerouteResult(host, "", true);
        }
        String target = address.getHostAddress();
        boolean ipv4 = address instanceof Inet4Address;
        TracerouteResult result = new TracerouteResult(host, target, ipv4);
        for (int ttl = 1; ttl <= MAX_HOPS && !stopped; ttl++) {
            long start = System.nanoTime();
            String output = ping.runPing(target, ipv4, "-c", "1", "-W", "1", "-t", String.valueOf(ttl));
            double elapsed = (System.nanoTime() - start) / 1e6;
            Matcher from = FROM.matcher(output);
            String ip = from.find() ? from.group(1) : "*";
            // An echo reply carries its own round trip; a "time to live exceeded" answer has none,
            // so the time the command took stands in for it.
            Matcher time = TIME.matcher(output);
            result.getNodeResults().add(new TracerouteNodeResult(ttl, ip, time.find() ? Double.parseDouble(time.group(1)) : elapsed));
            if (target.equals(ip) || output.contains("bytes from") || output.contains("Unreachable")) {
                break;
            }
        }
        return result;
    }
}
