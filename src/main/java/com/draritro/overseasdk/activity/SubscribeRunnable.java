/*
 * Subscribes the Firebase Messaging instance to one topic when run and attaches a
 * SubscribeListener that logs the outcome; ThirdLoginActivity posts one instance per added topic
 * through runOnUiThread.
 */
package com.draritro.overseasdk.activity;

import com.google.firebase.messaging.FirebaseMessaging;

class SubscribeRunnable implements Runnable {

    final ThirdLoginActivity activity;

    final String topic;//订阅的主题

    SubscribeRunnable(ThirdLoginActivity activity,String topic) {
        this.activity = activity;
        this.topic = topic;
    }

    @Override
    public void run() {
        SubscribeListener subscribeListener = new SubscribeListener(this);
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(subscribeListener);
    }
}
