/*
 * When the game-end animation finishes, resets the shared lives and score in Game_Activity and
 * stops its game timer. It then opens TabelloneActivity with the nickname, level, game type and
 * match id, clears the letter views and closes the game screen.
 */
package com.da.software.lostintranslationgame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;

class GameEndAnimatorListener extends AnimatorListenerAdapter {
    final Game_Activity activity;

    GameEndAnimatorListener(Game_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // These are static fields that outlive the activity, so they go back to 3 lives and 0
        // score here.
        Game_Activity.livesLeft = 3;
        Game_Activity.score = 0;
        // purge drops cancelled tasks from the timer queue; cancel then stops the timer, which
        // cannot schedule tasks afterwards.
        Game_Activity.gameTimer.purge();
        Game_Activity.gameTimer.cancel();
        Intent tabellone = new Intent(activity, TabelloneActivity.class);
        tabellone.putExtra("SNickname", Game_Activity.nickname);
        tabellone.putExtra("Livello", Game_Activity.levelLocal);
        tabellone.putExtra("TipoGame", Game_Activity.gameType);
        tabellone.putExtra("id", Game_Activity.matchId);
        activity.startActivity(tabellone);
        // Passing 0 for both animations switches off the screen transition.
        activity.overridePendingTransition(0, 0);
        activity.resetLetterViews();
        activity.finish();
    }
}
