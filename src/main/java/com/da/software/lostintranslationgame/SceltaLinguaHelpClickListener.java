/*
 * Dialog button handler that leaves the SceltaLingua screen for HelpActivity, forwarding nickname
 * and level as SNickname and Livello, with Help set to help1.
 */
package com.da.software.lostintranslationgame;

import android.content.DialogInterface;
import android.content.Intent;

class SceltaLinguaHelpClickListener  implements android.content.DialogInterface.OnClickListener {
    final SceltaLingua lingua;
    final String nickname;
    final int level;

    SceltaLinguaHelpClickListener(SceltaLingua s, String n, int l) {
        lingua = s;
        nickname = n;
        level = l;
    }

    public void onClick(DialogInterface dialog, int id) {
        Intent intent = new Intent(lingua, HelpActivity.class);
        intent.putExtra("SNickname", nickname);
        intent.putExtra("Livello", level);
        intent.putExtra("Help", "help1");
        // If HelpActivity is already in the task, the activities above it are closed instead of
        // another copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        lingua.startActivity(intent);
        lingua.overridePendingTransition(0, 0);
        // Finishing removes this screen from the back stack, so Back does not return to it.
        lingua.finish();
        dialog.dismiss();
    }
}
