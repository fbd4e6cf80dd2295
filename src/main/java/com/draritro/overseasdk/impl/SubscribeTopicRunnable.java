/*
 * Subscribes to one Firebase Messaging topic when run; KkkSdkIpl posts one per topic to the main
 * thread, and a SubscribeTopicListener logs the result.
 */
package com.draritro.overseasdk.impl;

import com.google.firebase.messaging.FirebaseMessaging;

class SubscribeTopicRunnable implements Runnable {
    final KkkSdkIpl ipl;
    final String topic;
    SubscribeTopicRunnable(KkkSdkIpl ipl,String topic) {
        this.ipl = ipl;
        this.topic = topic;
    }

    public void run() {
        SubscribeTopicListener listener = new SubscribeTopicListener(this);
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(listener);
    }
}
