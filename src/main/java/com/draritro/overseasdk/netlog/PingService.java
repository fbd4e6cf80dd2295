/*
 * Runs a repeating network check on a background HandlerThread. Every five minutes it pings each
 * domain in its list through PingTaskManager and reports each result with ApiLogUtil.logPing; for
 * a domain that resolved but showed high delay or packet loss, it runs a traceroute whose result
 * goes to ApiLogUtil.logTraceRoute. A single shared instance holds the domain list, the thread,
 * its Handler and the latest task managers. Callers may call setDomains first; register then
 * starts the loop with message 1120, ping re-posts that message after each round, and destroy
 * removes the pending message, quits the thread and stops the managers.
 */
package com.draritro.overseasdk.netlog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import cn.draritro.apm.networknat.ping.PingCallBack;
import cn.draritro.apm.networknat.ping.PingResult;
import cn.draritro.apm.networknat.ping.PingTaskManager;
import cn.draritro.apm.networknat.traceroute.TraceroutTaskManager;
import cn.draritro.apm.networknat.traceroute.TracerouteCallBack;
import cn.draritro.apm.networknat.traceroute.TracerouteResult;

import com.draritro.overseasdk.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PingService {
    private String TAG = "3KSDK";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PingService instance;
    private List pingDomains;
    private HandlerThread handlerThread;
    private Handler handler;
    private PingTaskManager pingTaskManager;
    private TraceroutTaskManager traceroutTaskManager;

    private PingService() {
        // Copied because PingConfig returns a shared list that it clears and refills on every
        // call.
        pingDomains = new ArrayList(PingConfig.getDefaultPingDomains());
    }

    public static PingService getInstance() {
        if (instance == null) {
            synchronized (PingService.class) {
                if (instance == null) {
                    instance = new PingService();
                }
            }
        }
        return instance;
    }

    /**
     * 用于自定义 ping 的网址  和默认的域名列表 拼接在一起， 也可以不调用此方法
     *
     * @param domains
     */
    public void setDomains(List domains) {
        // Custom domains come first, then the defaults, and duplicates are not removed. For
        // example, setDomains([a]) gives a followed by the four defaults, and null gives just the
        // four defaults.
        pingDomains.clear();
        if (domains != null) {
            pingDomains.addAll(domains);
        }
        List list = PingConfig.getDefaultPingDomains();
        pingDomains.addAll(list);
    }

    /**
     * 启动循环 ping 任务，域名列表不能为空
     */
    public void register(Context context) {
        if (pingDomains == null || pingDomains.isEmpty()) {
            throw new IllegalArgumentException("ping域名列表不能为空,请先调用serDomains()或者使用register(context,list)方法");
        }
        startTask(context);
    }

    private void startTask(Context context) {
        // The thread and Handler are built once and reused by later register calls. destroy sets
        // both to null, so the next register builds new ones.
        if (handlerThread == null) {
            handlerThread = new HandlerThread(this.getClass().getSimpleName());
            handlerThread.start();
        }

        if (handler == null) {
            // This Handler keeps the context from the first startTask call after creation. Every
            // round, including its ping and trace reports, uses that context until destroy.
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 1120) {
                        ping(context);
                    }
                }
            };
        }

        // A pending 1120 message means a loop is already queued, so a second register does not
        // start a parallel loop.
        if (handler.hasMessages(1120)) {
            LogUtil.i(TAG, "已存在任务,忽略此次启动");
            return;
        }

        LogUtil.i(TAG, "开始ping");

        handler.sendEmptyMessage(1120);
    }

    private void ping(final Context context) {

        // The formatted time is used only in the log line.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String format1 = format.format(new Date(System.currentTimeMillis()));
        LogUtil.i(TAG, "循环PING " + format1);
        // A new manager is created each round and stored in the field, so stopTask stops the most
        // recent one.
        pingTaskManager = PingTaskManager.newInstance();

        pingTaskManager.setPingCallBack(new PingCallBack() {
            @Override
            public void onFinished(PingResult pingResult, int percent) {


                if (pingResult != null) {
//                    ping命令返回 输出打印
                    LogUtil.i(TAG, "Ping onFinished: " + pingResult);

//                    ping 监控
                    APILogEntity pingEntity = new APILogEntity();
                    pingEntity.setDomainName(pingResult.domain);
                    pingEntity.setDomainIpv4(pingResult.ipv4);
                    pingEntity.setDomainIpv6(pingResult.ipv6);
                    pingEntity.setMaxDelay(pingResult.maxDelay);
                    pingEntity.setMinDelay(pingResult.minDelay);
                    pingEntity.setAvgDelay(pingResult.avgDelay);
                    pingEntity.setLossPercent(pingResult.lossPercent);
                    pingEntity.setDnsResolved(pingResult.dnsResolved);
                    ApiLogUtil.logPing(context, pingEntity);

//                    解析成功且最大延迟大于 460 或者有丢包时, 执行 trace
                    if (pingResult.dnsResolved && (pingResult.maxDelay > 460 || pingResult.lossPercent > 0)) {
                        LogUtil.i(TAG, pingResult.domain + " 延迟或者丢包超出限定值,执行 trace");

                        // The field is replaced for each traced domain, so stopTask reaches only
                        // the most recently created traceroute manager.
                        traceroutTaskManager = TraceroutTaskManager.newInstance();
                        traceroutTaskManager.setTraceCallBack(new TracerouteCallBack() {
                            @Override
                            public void onFinished(TracerouteResult tracerouteResult, int progress) {
                                if (tracerouteResult != null) {
//                                        输出打印结果
                                    LogUtil.i(TAG, "traceroute onFinished: " + tracerouteResult);

//                                        traceroute 监控
                                    APILogEntity entity = new APILogEntity();
                                    entity.setDomainName(tracerouteResult.getDomain());

                                    // Only the IP field matching the target's family is set; the
                                    // other stays at its entity default.
                                    if (tracerouteResult.isIpv4()) {
                                        entity.setDomainIpv4(tracerouteResult.getTargetIp());
                                    } else {
                                        entity.setDomainIpv6(tracerouteResult.getTargetIp());
                                    }
                                    entity.setTrInfo(tracerouteResult.convertTraceInfo());
//                                            参数上报打点
                                    ApiLogUtil.logTraceRoute(context, entity);
                                }
                            }
                        });

                        traceroutTaskManager.traceSingle(context, pingResult.domain);

                    }
                }
            }
        });

        pingTaskManager.setDomains(pingDomains);
        pingTaskManager.startTask(context);
        // Re-posting 1120 after 300000 ms (5 minutes) keeps the loop running until stopTask
        // removes the pending messages; read once, as destroy may null it meanwhile.
        Handler current = handler;
        if (current != null) {
            current.sendEmptyMessageDelayed(1120, 300000);
        }
    }


    /**
     * stop the ping task
     */
    public void destroy() {
        stopTask();
    }

    private void stopTask() {
        if (handler != null) {
            // Dropping pending messages removes the queued 1120, which ends the five-minute loop.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (handlerThread != null) {
            // Quitting ends the looper, and the next register creates a fresh thread.
            handlerThread.quit();
            handlerThread = null;
        }

        // The managers are stopped but not set to null; a later round replaces them.
        if (pingTaskManager != null) {
            pingTaskManager.stopTask();
        }

        if (traceroutTaskManager != null) {
            traceroutTaskManager.stopTask();
        }
    }
}
