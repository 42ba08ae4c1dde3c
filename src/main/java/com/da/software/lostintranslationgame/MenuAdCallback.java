/*
 * Ad event listener for the menu screen that keeps a reference to its activity; the closed,
 * failed-to-load and loaded callbacks each just defer to AdListener's defaults.
 */
package com.da.software.lostintranslationgame;

import com.google.android.gms.ads.AdListener;

class MenuAdCallback extends AdListener {
	final MenuActivity menuActivity;

	MenuAdCallback(MenuActivity activity)
	{
	 this.menuActivity = activity;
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
    }
}
