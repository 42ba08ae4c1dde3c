/*
 * On each completion, plays the next sound in the owning task's array, releasing the finished
 * player and giving the new one this same kind of listener so playback continues down the list.
 */
package com.da.software.lostintranslationgame;

import android.media.MediaPlayer;

class SoundChainCompletionListener implements MediaPlayer.OnCompletionListener {
    final SoundPlayerTask owner;

    SoundChainCompletionListener(SoundPlayerTask owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With three ids, completions play index 1 and then 2; the third completion finds 3 not
        // below length and stops.
        if (owner.soundIds.length > owner.soundIndex) {
            mp.release();
            MediaPlayer newPlayer = MediaPlayer.create(owner.context, owner.soundIds[owner.soundIndex]);
            owner.attachCompletionListener(newPlayer);
            newPlayer.start();
            owner.soundIndex += 1;
        }
    }
}
