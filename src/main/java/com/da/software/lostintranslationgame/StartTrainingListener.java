/*
 * Handles a dialog button by opening the game screen in training mode against the computer, then
 * closing the help screen and the dialog.
 */
package com.da.software.lostintranslationgame;

import android.content.DialogInterface;
import android.content.Intent;

class StartTrainingListener implements DialogInterface.OnClickListener {
    final HelpActivity helpActivity;

    StartTrainingListener(HelpActivity helpActivity) {
       this.helpActivity = helpActivity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which){                       
                    Intent intent = new Intent(helpActivity, Game_Activity.class);
                    // Nickname and level are read from static fields of HelpActivity, so they must
                    // be set before this button is pressed.
                    intent.putExtra("SNickname", HelpActivity.nickname);  
                    intent.putExtra("Livello", HelpActivity.level);                   

                    intent.putExtra("aNickname", "COMPUTER");
                    intent.putExtra("TipoGame", "Allenamento");
                    intent.putExtra("Start", false);
                    helpActivity.startActivity(intent);
                    // Passing 0 for both animations makes the screen switch without a transition.
                    helpActivity.overridePendingTransition(0, 0);
                    // Finishing here keeps the help screen from returning when Back is pressed in
                    // the game.
                    helpActivity.finish();
        dialog.dismiss();
                }
}
