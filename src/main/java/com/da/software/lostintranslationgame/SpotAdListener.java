package com.da.software.lostintranslationgame;

/**
 * Ad event listener that cancels the spot timers.
 */
class SpotAdListener extends com.google.android.gms.ads.b_2 {

    /** The parent activity instance. */
    final SpotActivity activity;

    SpotAdListener(SpotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void e() {
        SpotActivity.timer.cancel();
        SpotActivity.timerTask.cancel();
    }
}
