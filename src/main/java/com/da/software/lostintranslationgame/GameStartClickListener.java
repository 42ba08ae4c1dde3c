/*
 * On a click while the game is not stopped, sets the count of letters still to place to the
 * current word's length. It then clears the letter views and shows that word's letters scrambled
 * against the shared answer text.
 */
package com.da.software.lostintranslationgame;

import android.view.View;

class GameStartClickListener implements View.OnClickListener {
    final Game_Activity activity;

    GameStartClickListener(Game_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!Game_Activity.gameStopped) {
            Game_Activity.remainingLetters = Game_Activity.currentWord.length();
            activity.resetLetterViews();

            Game_Activity.appContext = activity;
            activity.showScrambledLetters(Game_Activity.currentWord, Game_Activity.answerText, Game_Activity.appContext);
        }
    }
}
