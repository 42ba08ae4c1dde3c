/*
 * Dialog button handler that resumes the game: it clears the static stop flag, replaces the shared
 * Timer with a fresh one running a new CountdownTask every tickMillis, and then closes the dialog.
 */
package com.da.software.lostintranslationgame;

import android.content.DialogInterface;

import java.util.Timer;

class StartTimerClickListener implements DialogInterface.OnClickListener {
    final Game_Activity activity;

    StartTimerClickListener(Game_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Game_Activity.gameStopped = false;
        // A java.util.Timer that has been cancelled cannot take new tasks, so a new one is made
        // here.
        Game_Activity.gameTimer = new Timer();
        Game_Activity.countdownTask = activity.new CountdownTask(activity);
        // A delay of 0 makes the first tick run at once.
        Game_Activity.gameTimer.schedule(Game_Activity.countdownTask, 0, Game_Activity.tickMillis);
        dialog.dismiss();
    }
}
