/*
 * Turns the networknat ping and traceroute task managers' callbacks into blocking calls. Each
 * result is added to a synchronized list, and a one-count latch opens on the first callback whose
 * progress reaches 100. The calling thread waits on the latch in await and then receives a copy of
 * whatever has arrived. The latest task manager of each kind is kept in a field, so stopPing or
 * stopTrace can stop the run in progress.
 */
package com.draritro.overseasdk.utils;

import android.content.Context;

import com.draritro.overseasdk.CommonOverSdkManger;
import com.draritro.overseasdk.netlog.PingConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.draritro.apm.networknat.ping.PingCallBack;
import cn.draritro.apm.networknat.ping.PingResult;
import cn.draritro.apm.networknat.ping.PingTaskManager;
import cn.draritro.apm.networknat.traceroute.TraceroutTaskManager;
import cn.draritro.apm.networknat.traceroute.TracerouteCallBack;
import cn.draritro.apm.networknat.traceroute.TracerouteResult;

/**
 * Blocking ping and traceroute for the diagnosis screen; call from a worker thread. Each call waits
 * until the probe reports 100%, at most 60 seconds, and returns the results that arrived. ping
 * covers the domains the game set (CommonOverSdkManger.setPingDomain), then the default ones.
 */
public class PingTraceHandler {
    private static final long WAIT_SECONDS = 60;
    private PingTaskManager pingTaskManager;
    private TraceroutTaskManager traceTaskManager;

    public List ping(Context context) {
        // The list is copied on return, so a callback that arrives after a timeout cannot change
        // the list the caller already holds.
        final List<PingResult> results = Collections.synchronizedList(new ArrayList<PingResult>());
        final CountDownLatch latch = new CountDownLatch(1);
        pingTaskManager = PingTaskManager.newInstance();
        pingTaskManager.setPingCallBack(new PingCallBack() {
            @Override
            public void onFinished(PingResult pingResult, int percent) {
                // Every partial result is kept, not only the final one. The latch opens at the
                // first report of 100 percent or more.
                results.add(pingResult);
                if (percent >= 100) {
                    latch.countDown();
                }
            }
        });
        // The game's domains come first and the defaults after. A domain that is in both lists is
        // pinged twice.
        List domains = new ArrayList(CommonOverSdkManger.getInstance().getPingDomain());
        domains.addAll(PingConfig.getDefaultDiagnoseDomains());
        pingTaskManager.setDomains(domains);
        pingTaskManager.startTask(context);
        await(latch);
        return new ArrayList<>(results);
    }

    public void stopPing() {
        if (pingTaskManager != null) {
            pingTaskManager.stopTask();
        }
    }

    public List trace(Context context, List<String> domains) {
        final List<TracerouteResult> results = Collections.synchronizedList(new ArrayList<TracerouteResult>());
        final CountDownLatch latch = new CountDownLatch(1);
        traceTaskManager = TraceroutTaskManager.newInstance();
        traceTaskManager.setTraceCallBack(new TracerouteCallBack() {
            @Override
            public void onFinished(TracerouteResult tracerouteResult, int progress) {
                results.add(tracerouteResult);
                if (progress >= 100) {
                    latch.countDown();
                }
            }
        });
        traceTaskManager.setDomains(domains);
        traceTaskManager.startTask(context);
        await(latch);
        return new ArrayList<>(results);
    }

    public void stopTrace() {
        if (traceTaskManager != null) {
            traceTaskManager.stopTask();
        }
    }

    private void await(CountDownLatch latch) {
        try {
            // latch.await returns false when the 60 seconds run out first. The caller then gets
            // whatever results arrived until then.
            if (!latch.await(WAIT_SECONDS, TimeUnit.SECONDS)) {
                LogUtil.i("3KSDK", "ping/trace timed out, returning partial results");
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interruption. The
            // results gathered so far are still returned.
            Thread.currentThread().interrupt();
        }
    }
}
