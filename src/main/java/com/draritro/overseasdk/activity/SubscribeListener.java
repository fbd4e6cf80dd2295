/*
 * Completion callback for a Firebase topic subscription started by SubscribeRunnable; it reads
 * that runnable's activity tag and topic and only logs whether the task succeeded.
 */
package com.draritro.overseasdk.activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.draritro.overseasdk.utils.LogUtil;

class SubscribeListener implements OnCompleteListener {

    final SubscribeRunnable runnable;

    SubscribeListener(SubscribeRunnable subscribeRunnable) {
        this.runnable = subscribeRunnable;
    }

    @Override
    public void onComplete(Task task) {
        boolean isSuccess = task.isSuccessful();
        LogUtil.i(runnable.activity.TAG, "订阅完成  is success ? " + isSuccess + "\t" + runnable.topic);
    }
}
