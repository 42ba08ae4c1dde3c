// Stand-in for com.google.android.gms.ads.MobileAds (play-services-ads, not served here): nothing to initialize, no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
