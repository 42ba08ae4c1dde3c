// Stand-in for com.google.firebase.messaging.FirebaseMessaging (FCM SDK, not served here): topics are not subscribed anywhere.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void subscribeToTopic(String topic) {
    }
}
