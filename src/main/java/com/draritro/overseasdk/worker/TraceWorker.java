/*
 * Runs traceroute against the domains passed in the input Data under "domains", waits up to 60
 * seconds for one result per domain, then uploads the results as a JSON array under the type
 * "trace". collectTraceResults follows the same flow as the ping worker: a callback appends
 * results and the worker thread polls every 500 ms. A CountDownTimer on the main looper ends the
 * wait by clearing the volatile running flag.
 */
package com.draritro.overseasdk.worker;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import cn.draritro.apm.networknat.traceroute.TraceroutTaskManager;
import cn.draritro.apm.networknat.traceroute.TracerouteCallBack;
import cn.draritro.apm.networknat.traceroute.TracerouteResult;

import com.google.gson.Gson;
import com.draritro.overseasdk.utils.LogUtils;
import com.draritro.overseasdk.utils.UploadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TraceWorker extends Worker {

    private Context context;

    private TraceroutTaskManager traceTaskManager;

    private List<String> domains;

    private CountDownTimer countDownTimer;

    private volatile boolean running;

    public TraceWorker(Context context, WorkerParameters workerParams){
        super(context, workerParams);
        this.context = context;
    }

    /**
     * The parameter shadows the field; the field receives a list copy of the array so the result
     * count can be compared against it.
     */
    private List<TracerouteResult> collectTraceResults(String[] domains){
        List<TracerouteResult> tracerouteResultList = new ArrayList<>();
        traceTaskManager = TraceroutTaskManager.newInstance();
        this.domains = new ArrayList<>();
        // A missing input key yields null, which leaves an empty list, so the wait loop exits at
        // once and an empty array "[]" is uploaded.
        if(domains != null){
            this.domains.addAll(Arrays.asList(domains));
        }
        traceTaskManager.setTraceCallBack(new TracerouteCallBack() {
            @Override
            public void onFinished(TracerouteResult tracerouteResult, int i) {
                LogUtils.log("DemoSDK","Trace任务: "+tracerouteResult.toString());
                tracerouteResultList.add(tracerouteResult);
            }
        });

        traceTaskManager.setDomains(this.domains);
        traceTaskManager.startTask(context);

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



        //等待所有域名的trace结果返回
        while (tracerouteResultList.size() != this.domains.size()){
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
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }

        return tracerouteResultList;
    }

    @Override
    public Result doWork() {
        List<TracerouteResult> tracerouteResultList = collectTraceResults(getInputData().getStringArray("domains"));
        LogUtils.log("DemoSDK", "Trace任务执行结束: " + tracerouteResultList.size());
        // The task manager is stopped after the wait, whether all traces finished or the timer
        // expired.
        if(traceTaskManager !=null){
            traceTaskManager.stopTask();
        }
        try {
            JSONArray jsonArray = new JSONArray();
            for(TracerouteResult tracerouteResult:tracerouteResultList){
                String json = new Gson().toJson(tracerouteResult);
                LogUtils.log("DemoSDK","trace对象转JSON:"+json);
                JSONObject jsonObject = new JSONObject(json);
                jsonArray.put(jsonObject);
            }
            // Logs the payload size in bytes, encoded with the platform default charset.
            LogUtils.log("trace大小:"+jsonArray.toString().getBytes().length);
            // The upload outcome decides success or failure, and any exception during conversion
            // also ends in failure.
            boolean isSend = UploadUtils.upload(context,jsonArray.toString(),"trace");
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
