/*
 * Runnable that sends a push using FcmMessenger's static recipientToken and pendingMessage as they
 * stand when it runs, not when it is created.
 */
package com.da.software.lostintranslationgame;

/**
 * Sends the push notification after a delay.
 */
class DelayedPushTask implements Runnable {

    final NotificationCallback callback;

    DelayedPushTask(NotificationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        FcmMessenger.sendPushNotification(
                FcmMessenger.recipientToken,
                FcmMessenger.pendingMessage,
                3);
    }
}
