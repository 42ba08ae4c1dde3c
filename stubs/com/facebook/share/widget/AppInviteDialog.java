// Stand-in for com.facebook.share.widget.AppInviteDialog (Facebook SDK 4.x, not served here): an invite is always accepted and reported to the registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends FacebookDialogBase<AppInviteContent, AppInviteDialog.Result> {
    private FacebookCallback<Result> callback;

    public static final class Result {
    }

    public AppInviteDialog(Activity activity) {
    }

    /**
     * Always true, unlike the SDK, which checks whether the dialog can be shown.
     */
    public static boolean canShow() {
        return true;
    }

    @Override
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    @Override
    public void show(AppInviteContent content) {
        // Reports success without showing any UI.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (callback != null) callback.onSuccess(new Result());
            }
        });
    }
}
