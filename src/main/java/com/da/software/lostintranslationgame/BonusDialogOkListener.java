/*
 * Dismisses the clicked dialog first, then calls endRound on the Game_Activity it was built with.
 */
package com.da.software.lostintranslationgame;

import android.content.DialogInterface;

class BonusDialogOkListener implements DialogInterface.OnClickListener {
    final Game_Activity activity;

    BonusDialogOkListener(Game_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.endRound();
    }
}
