/*
 * Plays the buzzer sound through the game's shared static sound player, honouring the static
 * sound-on flag; the held listener reference is not used by run.
 */
package com.da.software.lostintranslationgame;

import java.io.IOException;

class PlayBuzzerSoundTask implements Runnable {

    final LetterTileClickListener gameHolder;

    PlayBuzzerSoundTask(LetterTileClickListener gameHolder) {
        this.gameHolder = gameHolder;
    }

    @Override
    public void run() {
        try {
            Game_Activity.soundPlayer.playSound(R.raw.buzzer, Game_Activity.soundOn);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
