package com.da.software.lostintranslationgame;

class MenuAdListener2 extends com.google.android.gms.ads.b_2 {
    final MenuActivity activity;
    MenuAdListener2(MenuActivity menuActivity){
        this.activity= menuActivity;
    }
    @Override
    public void a() {
        super.a();
    }

    @Override
    public void a(int errorCode) {
        super.a(errorCode);
    }

    @Override
    public void d() {
        super.d();
    }

}
