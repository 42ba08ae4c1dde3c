// Stand-in for com.google.android.gms.analytics.HitBuilders (play-services-analytics, not served here): builds an empty hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        /**
         * The real builder sets the hit type.
         */
        public Map<String, String> build() {
            return new HashMap<String, String>();
        }
    }
}
