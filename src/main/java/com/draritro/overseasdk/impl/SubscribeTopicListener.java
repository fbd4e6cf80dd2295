/*
 * Logs whether a Firebase topic subscription succeeded, along with the topic from the
 * SubscribeTopicRunnable that created it.
 */
package com.draritro.overseasdk.impl;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.draritro.overseasdk.utils.LogUtil;

class SubscribeTopicListener implements OnCompleteListener {
    final SubscribeTopicRunnable owner;
    SubscribeTopicListener(SubscribeTopicRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(@NonNull Task task) {
        LogUtil.i("3KSDK","订阅完成  is success ? " + task.isSuccessful() + "\t" + owner.topic);
    }
}
