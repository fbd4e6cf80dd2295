/*
 * Pings the built-in domains plus any configured through CommonOverSdkManger, waits up to 60
 * seconds for one result per domain, then uploads the results as a JSON array under the type
 * "ping". collectPingResults starts the PingTaskManager and registers a callback that appends each
 * result. It then blocks the worker thread, polling every 500 ms, until the result count equals
 * the domain count or a main-thread CountDownTimer clears the volatile running flag. doWork stops
 * the task manager, converts the results and maps the upload's boolean to success or failure.
 */
package com.draritro.overseasdk.worker;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import cn.draritro.apm.networknat.ping.PingCallBack;
import cn.draritro.apm.networknat.ping.PingResult;
import cn.draritro.apm.networknat.ping.PingTaskManager;

import com.google.gson.Gson;
import com.draritro.overseasdk.CommonOverSdkManger;
import com.draritro.overseasdk.config.DomainConfig;
import com.draritro.overseasdk.utils.LogUtils;
import com.draritro.overseasdk.utils.UploadUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PingWorker extends Worker {

    private Context context;

    private PingTaskManager pingTaskManager;

    private List<String> domains;

    private CountDownTimer countDownTimer;

    /**
     * Set true before the timer is posted and set false only by the timer's onFinish; volatile
     * because the main thread writes it while the polling worker thread reads it.
     */
    private volatile boolean running;

    public PingWorker(Context context, WorkerParameters workerParams){
        super(context, workerParams);
        this.context = context;
    }

    private List<PingResult> collectPingResults(){
        List<PingResult> pingResultList = new ArrayList<>();
        pingTaskManager = PingTaskManager.newInstance();
        domains = new ArrayList<>();
        //内置的ping域名
        List<String> basicDomain = DomainConfig.getDomains();
        domains.addAll(basicDomain);
        //业务方配置的ping域名
        List<String> pingDomain = CommonOverSdkManger.getInstance().getPingDomain();
        // A null business list is skipped, leaving only the built-in domains.
        if(pingDomain != null){
            domains.addAll(pingDomain);
        }
        pingTaskManager.setPingCallBack(new PingCallBack() {
            @Override
            public void onFinished(PingResult pingResult, int i) {
                LogUtils.log("DemoSDK","Ping任务: "+pingResult.toString());
                pingResultList.add(pingResult);
                LogUtils.log("DemoSDK","pingResultList.size(): "+pingResultList.size()+"\tpingList.size(): "+domains.size());
            }
        });
        pingTaskManager.setDomains(domains);
        pingTaskManager.startTask(context);
        running = true;
        //最多等待60秒,超时后停止等待
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                countDownTimer= new CountDownTimer(1000*60,1000) {
                    @Override
                    public void onTick(long l) {
                        LogUtils.log("倒计时" +
                                ":"+l);
                    }
                    @Override
                    public void onFinish() {
                        running = false;
                        LogUtils.log("倒计时结束");
                    }
                };
                countDownTimer.start();
            }
        });

        //等待所有域名的ping结果返回
        while (pingResultList.size() != domains.size()){
            try {
                if(running){
                    Thread.currentThread().sleep(500);
                }else {
                    LogUtils.log("倒计时结束,跳出循环");
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Cancels the timer so onFinish does not fire after the results have been returned.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }

        return pingResultList;
    }

    @Override
    public Result doWork() {
        List<PingResult> pingResultList = collectPingResults();
        LogUtils.log("DemoSDK", "ping任务执行结束: " + pingResultList.size());
        if(pingTaskManager !=null){
            pingTaskManager.stopTask();
        }
        try {
            JSONArray jsonArray = new JSONArray();
            for(PingResult pingResult:pingResultList){
                String json = new Gson().toJson(pingResult);
                LogUtils.log("DemoSDK","ping对象转JSON:"+json);
                // Each result goes through Gson and then JSONObject, so the array holds nested
                // objects rather than quoted strings; a parse error falls to the catch and fails
                // the work.
                JSONObject jsonObject = new JSONObject(json);
                jsonArray.put(jsonObject);
            }
            boolean isSend = UploadUtils.upload(context,jsonArray.toString(),"ping");
            if(isSend){
                return Result.success();
            }else {
                return Result.failure();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
