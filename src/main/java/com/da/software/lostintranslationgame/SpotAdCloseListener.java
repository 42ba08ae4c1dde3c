package com.da.software.lostintranslationgame;

/**
 * Ad event listener that tears down the app on ad load failure or close.
 */
class SpotAdCloseListener extends com.google.android.gms.ads.b_2 {

    /** The parent activity instance. */
    final SpotActivity activity;

    SpotAdCloseListener(SpotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        super.a();
        SpotActivity.timerTask.cancel();
        SpotActivity.timer.cancel();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        activity.finish();
    }

    @Override
    public void a(int errorCode) {
        SpotActivity.timerTask.cancel();
        SpotActivity.timer.cancel();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        activity.finish();
    }

    @Override
    public void c() {
    }

    @Override
    public void d() {
        SpotActivity.timerTask.cancel();
        SpotActivity.timer.cancel();
        activity.showInterstitialAd();
    }

    @Override
    public void e() {
        SpotActivity.timerTask.cancel();
        SpotActivity.timer.cancel();
    }
}
