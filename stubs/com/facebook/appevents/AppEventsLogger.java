// Stand-in for com.facebook.appevents.AppEventsLogger (Facebook SDK 4.x, not served here): logs nothing.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context) {
    }
}
