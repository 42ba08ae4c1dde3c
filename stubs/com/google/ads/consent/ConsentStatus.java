// Stand-in for com.google.ads.consent.ConsentStatus (Google consent SDK, not served here).
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
