/*
 * Unsubscribes from one Firebase Messaging topic when run; KkkSdkIpl posts one per removed topic
 * to the main thread, and an UnsubscribeTopicListener logs the result.
 */
package com.draritro.overseasdk.impl;

import com.google.firebase.messaging.FirebaseMessaging;

class UnsubscribeTopicRunnable implements Runnable {
    final KkkSdkIpl ipl;
    final String topic;
    UnsubscribeTopicRunnable(KkkSdkIpl ipl,String topic) {
        this.ipl = ipl;
        this.topic = topic;
    }

    public void run() {

        UnsubscribeTopicListener listener = new UnsubscribeTopicListener(this);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(listener);
    }
}
