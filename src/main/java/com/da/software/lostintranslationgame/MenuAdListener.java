package com.da.software.lostintranslationgame;

class MenuAdListener extends com.google.android.gms.ads.b_2 {
	final MenuActivity menu;	
	MenuAdListener(MenuActivity bm) {
		this.menu = bm;
	}
	@Override
	public void a() {
		super.a();
	}
	@Override
	public void a(int i) {
		super.a(i);
	}		
	@Override
    public void d() {
		super.d();
		menu.showInterstitialAd();
    }
}
