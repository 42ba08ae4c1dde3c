package com.da.software.lostintranslationgame;

/**
 * Ad event listener that cancels the spot timers.
 */
class SpotAdListener extends com.google.android.gms.ads.AdListener {

    /** The parent activity instance. */
    final SpotActivity activity;

    SpotAdListener(SpotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
        SpotActivity.timer.cancel();
        SpotActivity.timerTask.cancel();
    }
}
