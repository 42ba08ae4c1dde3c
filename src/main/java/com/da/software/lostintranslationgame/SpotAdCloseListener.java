/*
 * Ad listener for SpotActivity that acts on interstitial ad events. A loaded ad is shown, while a
 * closed ad or a failed load ends the whole process. Every event except onAdOpened first cancels
 * SpotActivity's shared static timer and task, so both must be set before the ad reports.
 */
package com.da.software.lostintranslationgame;

/**
 * Ad event listener that tears down the app on ad load failure or close.
 */
class SpotAdCloseListener extends com.google.android.gms.ads.AdListener {

    /** The parent activity instance. */
    final SpotActivity activity;

    SpotAdCloseListener(SpotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        // These static fields must be non-null, or this call throws before the process is killed.
        SpotActivity.timerTask.cancel();
        SpotActivity.timer.cancel();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        activity.finish();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        SpotActivity.timerTask.cancel();
        SpotActivity.timer.cancel();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        activity.finish();
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLoaded() {
        SpotActivity.timerTask.cancel();
        SpotActivity.timer.cancel();
        activity.showInterstitialAd();
    }

    @Override
    public void onAdClicked() {
        SpotActivity.timerTask.cancel();
        SpotActivity.timer.cancel();
    }
}
