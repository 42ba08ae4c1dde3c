// Stand-in for com.facebook.FacebookSdk (Facebook SDK 4.x, not served here): nothing to initialize.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
