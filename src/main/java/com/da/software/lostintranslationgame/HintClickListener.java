/*
 * Spends one star to reveal a hint only when a star remains, the game is not stopped and isActive
 * is set; otherwise the click does nothing.
 */
package com.da.software.lostintranslationgame;

import android.view.View;

class HintClickListener implements View.OnClickListener {
    final Game_Activity activity;

    HintClickListener(Game_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View button) {
        if ((Game_Activity.starCount > 0) && !Game_Activity.gameStopped) {
            if (Game_Activity.isActive) {
                Game_Activity.starCount--;
                activity.revealHint();
            }
        }
    }
}
