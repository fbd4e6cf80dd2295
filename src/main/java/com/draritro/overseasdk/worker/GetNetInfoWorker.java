/*
 * Gathers network info through NetUtils, serializes it with Gson into the output key "data", and
 * reports success or failure according to NetInfo.isSuccess.
 */
package com.draritro.overseasdk.worker;

import android.content.Context;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.draritro.overseasdk.data.bean.NetInfo;
import com.draritro.overseasdk.utils.NetUtils;

public class GetNetInfoWorker extends Worker {

    private Context context;

    public GetNetInfoWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public Result doWork() {
        NetInfo netInfo = NetUtils.getNetInfo(context);
        Data.Builder builder = new Data.Builder();
        builder.putString("data",new Gson().toJson(netInfo));
        // Both outcomes carry the same JSON payload, so an observer can read the details of a
        // failed result too.
        if(netInfo.isSuccess()){
            return Result.success(builder.build());
        }else {
            return Result.failure(builder.build());
        }
    }
}
