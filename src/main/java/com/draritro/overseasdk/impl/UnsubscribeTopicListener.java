/*
 * Logs whether a Firebase topic unsubscribe succeeded, along with the topic from the
 * UnsubscribeTopicRunnable that created it.
 */
package com.draritro.overseasdk.impl;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.draritro.overseasdk.utils.LogUtil;

class UnsubscribeTopicListener implements OnCompleteListener {
    final UnsubscribeTopicRunnable owner;
    UnsubscribeTopicListener(UnsubscribeTopicRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(@NonNull Task task) {
        LogUtil.i("3KSDK","退订完成   is success ? " + task.isSuccessful() + "\t" + owner.topic);
    }
}
