// Stand-in for com.google.ads.mediation.admob.AdMobAdapter (play-services-ads, not served here): only its class literal is used.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
