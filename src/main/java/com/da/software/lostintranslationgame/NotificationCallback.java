package com.da.software.lostintranslationgame;

import android.os.Handler;

/**
 * Database value-event callback that sends a push notification to the fetched user.
 */
class NotificationCallback implements c.a.c.a.u {

    final FcmMessenger pushManager;

    NotificationCallback(FcmMessenger pushManager) {
        this.pushManager = pushManager;
    }

    @Override
    public void a(c.a.c.a.c_2 dataSnapshot) {
        for (c.a.c.a.c_2 user : dataSnapshot.a()) {
            try {
                UserInfo userInfo = user.a(UserInfo.class);
                FcmMessenger.fetchedNickname = userInfo.getTokenId();

                if (FcmMessenger.targetNickname.contains("^")) {
                    new Handler().postDelayed(
                            new DelayedRetryTask(this), 5000L);
                } else {
                    FcmMessenger.sendPushNotification(
                            FcmMessenger.fetchedNickname,
                            FcmMessenger.targetNickname,
                            3);
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    }

    @Override
    public void a(c.a.c.a.d_2 databaseError) {
        databaseError.b().getMessage();
    }
}
