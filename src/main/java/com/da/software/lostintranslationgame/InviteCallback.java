/*
 * Receives the result of a Facebook app invite dialog for a share activity: a sent invite is
 * logged and closes that activity, an error is only logged, and a cancel leaves the activity open.
 */
package com.da.software.lostintranslationgame;

import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.AppInviteDialog;

class InviteCallback implements FacebookCallback<AppInviteDialog.Result> {
    final FacebookShareActivity activity;

    InviteCallback(FacebookShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AppInviteDialog.Result result) {
        Log.d("Invitation", "Invitation Sent Successfully");
        activity.finish();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException exception) {
        Log.d("Invitation", "Error Occured");
    }
}
