/*
 * Plays one sound at a time through a single MediaPlayer. The player and the context are static
 * fields, so every instance shares them and the context from the most recent constructor is the
 * one used.
 */
package com.da.software.lostintranslationgame;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.HashMap;

public class SoundPlayer {
    private static Context context;
    private static MediaPlayer player;
    private HashMap cache = new HashMap();

    public SoundPlayer(Context ctx){
        context = ctx;
    }

    public void release() {
        try {
            if (player != null) {
                player.reset();
                player.release();
            }
        } catch (Exception ex) {
            player = null;
        }
    }


    /**
     * Does nothing unless soundOn is 1. Otherwise any previous player is reset and released first,
     * then a new one is created for soundId and started.
     */
    protected void playSound(int soundId, int soundOn) throws IOException {

        if (soundOn == 1) {
            if (player!= null) {
                try {
                    player.reset();
                    player.release();
                } catch (IllegalStateException ex) {
                    player = null;
                }
            }
            player = MediaPlayer.create(context, soundId);
            player.start();
        }

    }

}
