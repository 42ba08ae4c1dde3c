// Stand-in for com.google.ads.consent.ConsentInformation (Google consent SDK, not served here): consent info can never be fetched.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static final ConsentInformation instance = new ConsentInformation();

    public static ConsentInformation getInstance(Context context) {
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() { listener.onFailedToUpdateConsentInfo("consent SDK not available"); }
        });
    }

    // the location was never learned: unknown
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
