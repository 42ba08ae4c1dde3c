package com.da.software.lostintranslationgame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.io.IOException;

class GameAnimationEndListener extends AnimatorListenerAdapter {
    final Game_Activity activity;
    final int index;

    GameAnimationEndListener(Game_Activity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        Game_Activity.idle = true;

        if (index > -1) {
            try {
                Game_Activity.soundPlayer.playSound(index, Game_Activity.soundOn);
            } catch (Exception e) {
                e.getMessage();
            }
        }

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
