/*
 * Reacts to the end of a game slide animation. It marks Game_Activity idle, plays the given sound
 * when soundId is not negative, then acts on the static animationName. "countdown" starts the
 * countdown and "fine" ends the round. The name is then cleared, so a later animation end does not
 * repeat the action.
 */
package com.da.software.lostintranslationgame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.io.IOException;

class SlideAnimationEndListener extends AnimatorListenerAdapter {
    final Game_Activity activity;
    final int soundId;

    SlideAnimationEndListener(Game_Activity activity, int soundId) {
        this.activity = activity;
        this.soundId = soundId;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        Game_Activity.idle = true;

        if (soundId > -1) {
            try {
                Game_Activity.soundPlayer.playSound(soundId, Game_Activity.soundOn);
            } catch (Exception e) {
                e.getMessage();
            }
        }

        // Lower-casing makes the match case-insensitive, so COUNTDOWN also starts the countdown.
        Game_Activity.animationName = Game_Activity.animationName.toLowerCase();
        if (Game_Activity.animationName.equals("countdown")) {
            try {
                activity.playCountdown();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (Game_Activity.animationName.equals("fine")) {
            activity.endRound();
        }

        Game_Activity.animationName = "";
    }
}
