/*
 * Runnable that fades in the record image over the numbers view with a duration of 1000 and plays
 * the tin sound if soundOn is set; an IOException from the player is only printed.
 */
package com.da.software.lostintranslationgame;

import java.io.IOException;

class NewRecordRunnable implements Runnable {
    final Game_Activity activity;

    NewRecordRunnable(Game_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.animateFadeIn(R.drawable.record, R.id.numeri, 1000, R.drawable.numerov, "", 0);
        try {
            Game_Activity.soundPlayer.playSound(R.raw.tin, Game_Activity.soundOn);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
