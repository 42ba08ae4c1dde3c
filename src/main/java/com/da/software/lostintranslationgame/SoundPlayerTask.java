/*
 * Plays an array of raw sound resources one after another. The constructor prepares a player for
 * the first id and hooks a completion listener. Executing the task starts that player, and each
 * completion hands off to SoundChainCompletionListener, which plays soundIds[soundIndex] and
 * advances the index.
 */
package com.da.software.lostintranslationgame;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;

public class SoundPlayerTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "gc";
    private MediaPlayer soundPlayer;

    Context context;
    int[] soundIds;
    /**
     * Next entry to play; it starts at 1 because entry 0 is the first player.
     */
    int soundIndex = 1;

    public SoundPlayerTask(Context context, int[] soundIds) {
        this.context = context;
        this.soundIds = soundIds;
        // soundIds needs at least one entry, or this index throws.
        this.soundPlayer = MediaPlayer.create(context, soundIds[0]);

        // Chain up event listeners, 1 -> 2 -> 3 -> ...
        attachCompletionListener(soundPlayer);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            soundPlayer.start();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    public void attachCompletionListener(MediaPlayer player) {
        player.setOnCompletionListener(new SoundChainCompletionListener(this));
    }
}
