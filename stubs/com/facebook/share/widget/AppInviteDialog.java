// Stand-in for com.facebook.share.widget.AppInviteDialog (Facebook SDK 4.x, not served here): app invites are never available.
package com.facebook.share.widget;

import android.app.Activity;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends FacebookDialogBase<AppInviteContent, AppInviteDialog.Result> {

    public static final class Result {
    }

    public AppInviteDialog(Activity activity) {
    }

    public static boolean canShow() {
        return false;
    }
}
