// Stand-in for com.facebook.internal.FacebookDialogBase (Facebook SDK 4.x, not served here): no Facebook dialog can be shown here.
package com.facebook.internal;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public abstract class FacebookDialogBase<CONTENT, RESULT> {

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
    }

    public void show(CONTENT content) {
    }
}
