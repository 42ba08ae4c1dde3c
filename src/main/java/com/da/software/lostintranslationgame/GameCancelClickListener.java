/*
 * Dialog button handler that cancels the dialog, then has the board task's owning activity show
 * the game-over screen.
 */
package com.da.software.lostintranslationgame;

import android.content.DialogInterface;

class GameCancelClickListener implements DialogInterface.OnClickListener {
    final Game_Activity.BoardUpdateTask gameHolder;

    GameCancelClickListener(Game_Activity.BoardUpdateTask holder) {
        gameHolder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        gameHolder.owner.showGameOver();
    }
}
