package com.draritro.overseasdk.impl;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * When run, unsubscribes the device from one Firebase topic. The outcome is only logged, with no
 * retry.
 */
class UnsubscribeTopicRunnable implements Runnable {
    final KkkSdkIpl ipl;
    final String subscribed;
    UnsubscribeTopicRunnable(KkkSdkIpl ipl,String subscribed) {
        this.ipl = ipl;
        this.subscribed = subscribed;
    }

    public void run() {

        UnsubscribeTopicListener listener = new UnsubscribeTopicListener(this);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(subscribed).addOnCompleteListener(listener);
    }
}
