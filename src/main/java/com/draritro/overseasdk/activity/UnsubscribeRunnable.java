/*
 * Removes the Firebase Messaging subscription for one topic when run and attaches an
 * UnsubscribeListener that logs the result; ThirdLoginActivity posts one instance per removed
 * topic through runOnUiThread.
 */
package com.draritro.overseasdk.activity;

import com.google.firebase.messaging.FirebaseMessaging;

class UnsubscribeRunnable implements Runnable {

    final ThirdLoginActivity activity;

    final String topic;

    UnsubscribeRunnable(ThirdLoginActivity activity, String topic) {
        this.activity = activity;
        this.topic = topic;
    }

    @Override
    public void run() {
        UnsubscribeListener unsubscribeListener = new UnsubscribeListener(this);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                .addOnCompleteListener(unsubscribeListener);
    }
}
