/*
 * Runnable that resets the given Game_Activity's letter views when run.
 */
package com.da.software.lostintranslationgame;

class RoundEndUi implements Runnable {
    final Game_Activity activity;

    RoundEndUi(Game_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.resetLetterViews();
    }
}
