/*
 * Runnable that plays the game-over sound through Game_Activity's static sound player, passing
 * along the static soundOn flag.
 */
package com.da.software.lostintranslationgame;

import java.io.IOException;

class PlayGameOverSoundTask implements Runnable {
    final Game_Activity activity;

    PlayGameOverSoundTask(Game_Activity game_activity) {
        activity = game_activity;
    }

    public void run() {
        try {
            Game_Activity.soundPlayer.playSound(R.raw.gameover, Game_Activity.soundOn);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
