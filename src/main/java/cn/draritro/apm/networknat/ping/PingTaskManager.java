/*
 * Pings a list of domains in one round on a daemon thread. Each entry is reduced to a host,
 * resolved with InetAddress, and pinged with the system ping or ping6. The loss and min/avg/max
 * lines of the command's output are parsed into a PingResult, which goes to the callback with a
 * percent done. stopTask sets a volatile flag checked between steps and destroys the child process
 * held in process, ending its read loop. TraceroutTaskManager also calls runPing and hostOf.
 */
package cn.draritro.apm.networknat.ping;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pings each domain with the system ping command (PING_COUNT echoes) on one worker thread and
 * reports one PingResult per domain.
 */
public class PingTaskManager {

    /**
     * Strings because they go straight onto the command line as the -c and -W arguments.
     */
    private static final String PING_COUNT = "4";
    /**
     * Seconds to wait for each reply.
     */
    private static final String PING_WAIT = "2";
    /**
     * Matches e.g. "33.3% packet loss"; the value may be fractional and is rounded in ping.
     */
    private static final Pattern LOSS = Pattern.compile("([\\d.]+)% packet loss");
    /**
     * Matches the summary "= 10.1/12.4/15.0/2.1 ms": groups 1 to 3 are min, avg and max, and the
     * fourth value is ignored.
     */
    private static final Pattern RTT = Pattern.compile("= ([\\d.]+)/([\\d.]+)/([\\d.]+)");

    private PingCallBack callBack;
    private List<String> domains = new ArrayList<String>();
    /**
     * Written by stopTask on the caller's thread and read by the worker thread, so it is volatile.
     */
    private volatile boolean stopped;
    /**
     * The running child, null between runs; volatile so stopTask on another thread sees the
     * current one.
     */
    private volatile Process process;

    public static PingTaskManager newInstance() {
        return new PingTaskManager();
    }

    public void setPingCallBack(PingCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Copies String.valueOf of each element, so other types become text and a null entry becomes
     * "null"; later changes to the passed list have no effect.
     */
    public void setDomains(List domains) {
        this.domains = new ArrayList<String>();
        for (Object domain : domains) {
            this.domains.add(String.valueOf(domain));
        }
    }

    public void startTask(Context context) {
        // Reset so a manager that was stopped can run a new round.
        stopped = false;
        // Captured now, so a setDomains call during the round does not change the list being
        // walked.
        final List<String> list = domains;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty list runs no pings and sends no callback, so the percent division below
                // never divides by zero.
                for (int i = 0; i < list.size() && !stopped; i++) {
                    PingResult result = ping(list.get(i));
                    // Rechecked after the ping because stopTask may have arrived during it; the
                    // result of a killed ping is dropped.
                    if (!stopped && callBack != null) {
                        // Integer division: with 3 domains the callbacks report 33, 66 and 100.
                        callBack.onFinished(result, (i + 1) * 100 / list.size());
                    }
                }
            }
        }, "PingTask");
        // A daemon thread, so an unfinished round does not keep the process alive on its own.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Ends the round: the running ping is killed and no further callback comes.
     */
    public void stopTask() {
        stopped = true;
        // Read once into a local so a runPing finishing meanwhile cannot leave a null between the
        // check and destroy.
        Process p = process;
        if (p != null) {
            p.destroy();
        }
    }

    private PingResult ping(String domain) {
        PingResult result = new PingResult();
        result.domain = hostOf(domain);
        InetAddress address;
        try {
            address = InetAddress.getByName(result.domain);
        } catch (UnknownHostException e) {
            // Unresolved: dnsResolved stays false, loss stays 100 and the delays stay 0 from the
            // PingResult defaults.
            return result;
        }
        result.dnsResolved = true;
        // Only the single address getByName returns is used, and its family picks ping or ping6.
        result.isIpv4 = address instanceof Inet4Address;
        if (result.isIpv4) {
            result.ipv4 = address.getHostAddress();
        } else {
            result.ipv6 = address.getHostAddress();
        }
        // -c 4 -W 2 sends four echoes and waits up to 2 s for each reply.
        String output = runPing(address.getHostAddress(), result.isIpv4, "-c", PING_COUNT, "-W", PING_WAIT);
        Matcher loss = LOSS.matcher(output);
        if (loss.find()) {
            // "33.3" rounds to 33; with no loss line, such as after a failed or killed run,
            // lossPercent stays 100.
            result.lossPercent = (int) Math.round(Double.parseDouble(loss.group(1)));
        }
        Matcher rtt = RTT.matcher(output);
        // The summary is missing when no reply came, e.g. at 100% loss, and the delays then stay
        // 0.
        if (rtt.find()) {
            result.minDelay = Double.parseDouble(rtt.group(1));
            result.avgDelay = Double.parseDouble(rtt.group(2));
            result.maxDelay = Double.parseDouble(rtt.group(3));
        }
        return result;
    }

    /**
     * Runs "ping options... ip" ("ping6" for IPv6) with numeric output and returns what it
     * printed; "" when it cannot run or after stopTask.
     */
    public String runPing(String ip, boolean ipv4, String... options) {
        // After stopTask no new process is started, and the caller gets empty output.
        if (stopped) {
            return "";
        }
        List<String> command = new ArrayList<String>();
        command.add(ipv4 ? "ping" : "ping6");
        command.add("-n");
        command.addAll(Arrays.asList(options));
        command.add(ip);
        StringBuilder output = new StringBuilder();
        try {
            // Merges error output into stdout, so messages such as "Unreachable" reach the text
            // the callers parse.
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // Reads until the child closes its output, which also happens when stopTask destroys
            // it.
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
            reader.close();
            // Waiting only after all output is read keeps a child that fills its output pipe from
            // blocking forever.
            process.waitFor();
        } catch (IOException e) {
            // On IOException, such as a missing command or a destroyed process mid-read, the
            // output gathered so far is still returned.
            e.printStackTrace();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the thread's owner still sees the interrupt.
            Thread.currentThread().interrupt();
        } finally {
            // Cleared on every path, so stopTask never destroys a process that has already
            // finished.
            process = null;
        }
        return output.toString();
    }

    /**
     * The host part of a domain that may be written as a URL: "https://a.b:8080/x" gives "a.b",
     * "http://[::1]:80/" gives "::1".
     */
    public static String hostOf(String domain) {
        String host = domain.trim().replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://", "");
        // Keeps only what comes before the first '/', '?' or '#'.
        host = host.split("[/?#]", 2)[0];
        if (host.startsWith("[")) {
            // For a bracketed IPv6 address, takes the text between '[' and ']', or to the end when
            // ']' is missing, e.g. "[::1" gives "::1".
            return host.substring(1, host.indexOf(']') > 0 ? host.indexOf(']') : host.length());
        }
        int colon = host.indexOf(':');
        // Exactly one colon means host:port, so "a.b:8080" gives "a.b"; several colons mean a bare
        // IPv6 address kept whole, e.g. "fe80::1"; no colon keeps the host.
        return colon >= 0 && colon == host.lastIndexOf(':') ? host.substring(0, colon) : host;
    }
}
