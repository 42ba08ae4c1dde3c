/*
 * Handles a Firebase query result: for each returned user it stores that user's token in
 * FcmMessenger's static recipientToken and sends FcmMessenger's pending message to it. Messages
 * containing '^' are sent five seconds later through DelayedPushTask, which reads both static
 * fields only when it fires.
 */
package com.da.software.lostintranslationgame;

import android.os.Handler;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Database value-event callback that sends a push notification to the fetched user.
 */
class NotificationCallback implements ValueEventListener {

    final FcmMessenger pushManager;

    NotificationCallback(FcmMessenger pushManager) {
        this.pushManager = pushManager;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot user : dataSnapshot.getChildren()) {
            try {
                UserInfo userInfo = user.getValue(UserInfo.class);
                FcmMessenger.recipientToken = userInfo.getTokenId();

                // With several children, each one overwrites recipientToken before any delayed
                // task runs, so every delayed send goes to the token stored last.
                if (FcmMessenger.pendingMessage.contains("^")) {
                    new Handler().postDelayed(
                            new DelayedPushTask(this), 5000L);
                } else {
                    FcmMessenger.sendPushNotification(
                            FcmMessenger.recipientToken,
                            FcmMessenger.pendingMessage,
                            3);
                }
            } catch (Exception ex) {
                // A failure for one child is swallowed and the loop moves on to the next child.
                ex.getMessage();
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        databaseError.toException().getMessage();
    }
}
