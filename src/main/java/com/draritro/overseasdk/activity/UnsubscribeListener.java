/*
 * Completion callback for a Firebase topic unsubscription started by UnsubscribeRunnable; it reads
 * that runnable's activity tag and topic and only logs whether removing the subscription
 * succeeded.
 */
package com.draritro.overseasdk.activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.draritro.overseasdk.utils.LogUtil;

class UnsubscribeListener implements OnCompleteListener {

    final UnsubscribeRunnable runnable;

    UnsubscribeListener(UnsubscribeRunnable unsubscribeRunnable) {
        this.runnable = unsubscribeRunnable;
    }

    @Override
    public void onComplete(Task task) {
        boolean isSuccess = task.isSuccessful();
        LogUtil.i(runnable.activity.TAG, "退订完成   is success ? " + isSuccess + "\t" + runnable.topic);
    }
}
