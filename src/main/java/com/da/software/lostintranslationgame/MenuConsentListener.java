/*
 * Decides which ads MenuActivity loads once the consent status has been fetched. It asks for
 * consent only when the status is unknown and the request location is in the EEA or cannot be
 * determined.
 */
package com.da.software.lostintranslationgame;

import android.util.Log;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

class MenuConsentListener implements ConsentInfoUpdateListener {
    final MenuActivity menuActivity;

    MenuConsentListener(MenuActivity menuActivity){
        this.menuActivity = menuActivity;
    }


    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {

        switch (consentStatus) {
            case PERSONALIZED:
                Log.d(menuActivity.logTag, "Showing Personalized ads");
                menuActivity.loadBannerAd();
                menuActivity.loadInterstitialAd(true);
                break;
            case NON_PERSONALIZED:
                Log.d(menuActivity.logTag, "Showing Non-Personalized ads");
                menuActivity.loadNonPersonalizedBannerAd();
                menuActivity.loadInterstitialAd(false);
                break;
            // Outside the EEA, an unknown status is treated like PERSONALIZED and loads
            // personalized ads without showing the form.
            case UNKNOWN:
                Log.d(menuActivity.logTag, "Requesting Consent");
                if (ConsentInformation.getInstance(menuActivity.getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    menuActivity.createConsentForm();
                } else {
                    menuActivity.loadBannerAd();
                    menuActivity.loadInterstitialAd(true);
                }
                break;
        }
    }

    /**
     * Left empty, so a failed update loads no ads and shows no form.
     */
    @Override
    public void onFailedToUpdateConsentInfo(String s) {

    }
}
