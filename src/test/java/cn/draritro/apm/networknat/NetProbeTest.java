package cn.draritro.apm.networknat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.draritro.Collector;
import cn.draritro.apm.networknat.ping.PingResult;
import cn.draritro.apm.networknat.ping.PingTaskManager;
import cn.draritro.apm.networknat.traceroute.TraceroutTaskManager;
import cn.draritro.apm.networknat.traceroute.TracerouteResult;

import com.draritro.overseasdk.netlog.APILogEntity;
import com.draritro.overseasdk.netlog.ApiLogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.Program;
import standin.ProgramRunner;

/** The network probes with the system ping command, on the loopback. */
@RunWith(ProgramRunner.class)
public class NetProbeTest {

    @Test
    public void pingOfLoopbackLosesNothingAndMeasuresADelay() throws Exception {
        BlockingQueue<PingResult> results = new LinkedBlockingQueue<>();
        PingTaskManager ping = PingTaskManager.newInstance();
        ping.setPingCallBack((result, percent) -> results.add(result));
        // A full URL as input; the result's domain must be the bare host taken from it.
        ping.setDomains(Collections.singletonList("http://127.0.0.1:8080/api")); // a host as PingConfig lists it
        ping.startTask(RuntimeEnvironment.getApplication());
        PingResult result = results.poll(30, TimeUnit.SECONDS);
        assertEquals("127.0.0.1", result.domain);
        assertTrue(result.dnsResolved && result.isIpv4);
        assertEquals(0, result.lossPercent);
        // The delays must be ordered min, avg, max, and avg must be above zero.
        assertTrue(result.toString(), result.avgDelay > 0 && result.minDelay <= result.avgDelay && result.avgDelay <= result.maxDelay);
    }

    /** Traced as PingService traces a lossy host, and logged as its TracerouteCallBack logs it. */
    @Test
    public void tracerouteOfLoopbackEndsInOneHopAndReachesTheCollector() throws Exception {
        Program.launch();
        // Logging in switches NetWorkNat on, so the trace log below gets uploaded.
        Program.lua("sendShowLoginMsg");
        BlockingQueue<TracerouteResult> results = new LinkedBlockingQueue<>();
        TraceroutTaskManager trace = TraceroutTaskManager.newInstance();
        trace.setTraceCallBack((result, progress) -> results.add(result));
        trace.traceSingle(RuntimeEnvironment.getApplication(), "127.0.0.1");
        TracerouteResult result = results.poll(30, TimeUnit.SECONDS);
        assertEquals(1, result.getNodeResults().size());
        // One hop: the number 1, the same numeric value three times (the back-reference requires
        // identical text), then the address, for example 1|0.05|0.05|0.05|127.0.0.1.
        assertTrue(result.convertTraceInfo(), result.convertTraceInfo().matches("1\\|([\\d.]+)\\|\\1\\|\\1\\|127\\.0\\.0\\.1"));

        APILogEntity entity = new APILogEntity();
        entity.setDomainName(result.getDomain());
        entity.setDomainIpv4(result.getTargetIp());
        entity.setTrInfo(result.convertTraceInfo());
        ApiLogUtil.logTraceRoute(RuntimeEnvironment.getApplication(), entity);
        // The trace log is expected to be uploaded under intl_sdk_net_tr.
        Collector.await("intl_sdk_net_tr", 1);
    }
}
