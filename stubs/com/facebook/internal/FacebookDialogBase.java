// Stand-in for com.facebook.internal.FacebookDialogBase (Facebook SDK 4.x, not served here): the base dialog shows nothing; AppInviteDialog overrides it.
package com.facebook.internal;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public abstract class FacebookDialogBase<CONTENT, RESULT> {

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
    }

    public void show(CONTENT content) {
    }
}
