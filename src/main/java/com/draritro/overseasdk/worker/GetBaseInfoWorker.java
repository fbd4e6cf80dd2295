/*
 * Collects the app version name, app name, device brand, model and Android API level into
 * WorkManager output Data, and always reports success with it, so a following worker in a chain
 * can read these values as input.
 */
package com.draritro.overseasdk.worker;

import android.content.Context;
import android.os.Build;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.draritro.overseasdk.utils.AppUtils;

public class GetBaseInfoWorker extends Worker {

    private Context context;

    public GetBaseInfoWorker(Context context, WorkerParameters workerParams){
        super(context, workerParams);
        this.context = context;
    }

    /**
     * Output keys are versionName, brand, model and appName as strings and systemVersion as an
     * int; readers must use these exact names and types.
     */
    private Data buildBaseInfo(){
        //versionName	App版本名
        //brand	厂商名
        //model	机型
        //appName	App名
        //systemVersion	系统API版本号
        String versionName = AppUtils.getVersionName(context);
        String appName = AppUtils.getAppName(context);
        //获取厂商
        String brand = Build.BRAND;
        //获取机型
        String model = Build.MODEL;
        //安卓版本
        int systemVersion = Build.VERSION.SDK_INT;
        Data data = new Data.Builder()
                .putString("versionName",versionName)
                .putString("brand",brand)
                .putString("model",model)
                .putString("appName",appName)
                .putInt("systemVersion",systemVersion)
                .build();
        return data;

    }

    @Override
    public Result doWork() {
        // There is no failure or retry path, and any exception thrown by the lookups propagates
        // out of doWork.
        return Result.success(buildBaseInfo());
    }



}
