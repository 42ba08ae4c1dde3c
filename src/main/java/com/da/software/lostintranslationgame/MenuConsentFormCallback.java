/*
 * Reacts to the consent form's lifecycle for MenuActivity. Once the form has loaded, it asks the
 * activity to show it. When the form closes, it chooses which ads to load from the user's answer.
 * Opening and errors are only logged with the activity's log tag.
 */
package com.da.software.lostintranslationgame;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

class MenuConsentFormCallback extends ConsentFormListener {
    final MenuActivity menuActivity;

    MenuConsentFormCallback(MenuActivity menuActivity){
        this.menuActivity = menuActivity;
    }

    @Override
    public void onConsentFormOpened() {
        Log.d(menuActivity.logTag, "Requesting Consent: onConsentFormOpened");
    }


    @Override
    public void onConsentFormLoaded() {
        Log.d(menuActivity.logTag, "Requesting Consent: onConsentFormLoaded");
        menuActivity.showConsentForm();
    }

    @Override
    public void onConsentFormError(String errorDescription) {
        Log.d(menuActivity.logTag, "Requesting Consent: onConsentFormError. Error - " + errorDescription);
    }

    /**
     * When the user prefers the ad-free option, the switch is skipped and nothing loads unless the
     * status is also UNKNOWN, which is handled after it. Otherwise, PERSONALIZED loads a
     * personalized banner and interstitial, NON_PERSONALIZED loads non-personalized ones, and
     * UNKNOWN loads a non-personalized banner and opens a store listing through a browsable view
     * intent.
     */
    @Override
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        Log.d(menuActivity.logTag, "Requesting Consent: onConsentFormClosed");
        if (userPrefersAdFree) {
            Log.d(menuActivity.logTag, "Requesting Consent: User prefers AdFree");
        } else {
            Log.d(menuActivity.logTag, "Requesting Consent: Requesting consent again");
            switch (consentStatus) {
                case PERSONALIZED:
                    menuActivity.loadBannerAd();
                    menuActivity.loadInterstitialAd(true);
                    break;
                case NON_PERSONALIZED:
                    menuActivity.loadNonPersonalizedBannerAd();
                    menuActivity.loadInterstitialAd(false);
                    break;
                case UNKNOWN:
                    menuActivity.loadNonPersonalizedBannerAd();
                    String url = "https://play.google.com/store/apps/details?id=com.da.software.lostintranslationgamemp3pro";
                    Intent intento = new Intent();
                    intento.setAction(android.content.Intent.ACTION_VIEW);
                    intento.addCategory(Intent.CATEGORY_BROWSABLE);
                    intento.setData(Uri.parse(url));
                    menuActivity.startActivity(intento);
                    menuActivity.loadNonPersonalizedBannerAd();
                    break;
            }
        }
        // Covers the ad-free choice with no consent recorded. For example, userPrefersAdFree true
        // with UNKNOWN opens the listing and loads a non-personalized banner, while true with
        // PERSONALIZED loads no ads at all.
        if (userPrefersAdFree && consentStatus == ConsentStatus.UNKNOWN) {
            String url = "https://play.google.com/store/apps/details?id=com.da.software.lostintranslationgamemp3pro";
            Intent intento = new Intent();
            intento.setAction(android.content.Intent.ACTION_VIEW);
            intento.addCategory(Intent.CATEGORY_BROWSABLE);
            intento.setData(Uri.parse(url));
            menuActivity.startActivity(intento);
            menuActivity.loadNonPersonalizedBannerAd();
        }
    }

}
