package com.da.software.lostintranslationgame;

/**
 * Sends the push notification after a delay.
 */
class DelayedRetryTask implements Runnable {

    final NotificationCallback callback;

    DelayedRetryTask(NotificationCallback callback) {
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
