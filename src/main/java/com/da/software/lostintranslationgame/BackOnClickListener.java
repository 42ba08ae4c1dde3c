/*
 * Dialog button handler that forwards any button press to the owning RicercaAvversarioActivity's
 * onBackPressed, whichever button was pressed.
 */
package com.da.software.lostintranslationgame;

import android.content.DialogInterface;

class BackOnClickListener implements DialogInterface.OnClickListener {
    final RicercaAvversarioActivity activity;


    BackOnClickListener(RicercaAvversarioActivity ricercaAvversarioActivity) {
        activity = ricercaAvversarioActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onBackPressed();
    }
}
