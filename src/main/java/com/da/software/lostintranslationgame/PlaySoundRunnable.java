/*
 * Plays the tin sound through the shared sound player only while timeLeft is above 9, passing the
 * current soundOn flag; an IOException is printed rather than thrown.
 */
package com.da.software.lostintranslationgame;

import java.io.IOException;

class PlaySoundRunnable implements Runnable {
    final Game_Activity activity;

    PlaySoundRunnable(Game_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (Game_Activity.timeLeft > 9) {
            try {
                Game_Activity.soundPlayer.playSound(R.raw.tin, Game_Activity.soundOn);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
