/*
 * Runnable that plays the tictac sound through the game's static sound player with the shared
 * soundOn flag; an IOException is only printed, not rethrown.
 */
package com.da.software.lostintranslationgame;

import java.io.IOException;

class TicTacSoundRunnable  implements Runnable {
    final Game_Activity.BoardUpdateTask gameHolder;

    TicTacSoundRunnable(Game_Activity.BoardUpdateTask holder) {
        gameHolder = holder;
    }

    @Override
    public void run() {
        try {
            Game_Activity.soundPlayer.playSound(R.raw.tictac, Game_Activity.soundOn);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
