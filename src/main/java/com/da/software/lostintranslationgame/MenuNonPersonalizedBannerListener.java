/*
 * Receives ad events for a banner tied to a MenuActivity. Each callback only defers to the
 * AdListener base behavior, and the stored activity is not read here.
 */
package com.da.software.lostintranslationgame;

class MenuNonPersonalizedBannerListener extends com.google.android.gms.ads.AdListener {
    final MenuActivity activity;
    MenuNonPersonalizedBannerListener(MenuActivity menuActivity){
        this.activity= menuActivity;
    }
    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }

}
