/*
 * Forwards Google Mobile Ads events to the menu, and tells it to show the interstitial as soon as
 * the ad finishes loading.
 */
package com.da.software.lostintranslationgame;

class MenuAdListener extends com.google.android.gms.ads.AdListener {
	final MenuActivity menu;	
	MenuAdListener(MenuActivity bm) {
		this.menu = bm;
	}
	@Override
	public void onAdClosed() {
		super.onAdClosed();
	}
	@Override
	public void onAdFailedToLoad(int i) {
		super.onAdFailedToLoad(i);
	}		
	@Override
    public void onAdLoaded() {
		super.onAdLoaded();
		menu.showInterstitialAd();
    }
}
