/*
 * Dialog click handler that starts a training game against the computer from level 1, passing the
 * player's nickname and level, and then closes the menu.
 */
package com.da.software.lostintranslationgame;

import android.content.DialogInterface;
import android.content.Intent;

class TrainingStartListener implements android.content.DialogInterface.OnClickListener {
    final MenuActivity menuActivity;

    TrainingStartListener(MenuActivity menuactivity) {
        menuActivity = menuactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        if (dialoginterface != null) {
            dialoginterface.dismiss();
        }
        // startLevel is static on MenuActivity, so resetting it to 1 here is visible to every
        // other reader; it is also sent as the StartLivello extra.
        MenuActivity.startLevel=1;
        Intent intent = new Intent(menuActivity, Game_Activity.class);
        intent.putExtra("SNickname", MenuActivity.nickname);
        intent.putExtra("aNickname", "COMPUTER");
        intent.putExtra("Livello", MenuActivity.livello);
        intent.putExtra("TipoGame", "Allenamento");
        intent.putExtra("StartLivello",MenuActivity.startLevel );
        menuActivity.startActivity(intent);
        // Passing zero disables the transition animation, and finish removes the menu from the
        // back stack, so Back does not return to it.
        menuActivity.overridePendingTransition(0, 0);
        menuActivity.finish();
    }
}
