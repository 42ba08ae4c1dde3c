// Stand-in for com.facebook.FacebookCallback (Facebook SDK 4.x, not served here).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
