/*
 * Dialog button handler that returns from the SceltaLingua screen to MenuActivity with nickname,
 * level and Start, then finishes this screen and dismisses the dialog.
 */
package com.da.software.lostintranslationgame;

import android.content.DialogInterface;
import android.content.Intent;

class SceltaLinguaMenuClickListener  implements android.content.DialogInterface.OnClickListener {
    final SceltaLingua lingua;
    final String nickname;
    final int level;

    SceltaLinguaMenuClickListener(SceltaLingua s, String n, int l) {
        lingua = s;
        nickname = n;
        level = l;
    }

    public void onClick(DialogInterface dialog, int id) {
        Intent intent = new Intent(lingua, MenuActivity.class);
        intent.putExtra("SNickname", nickname);
        intent.putExtra("Livello", level);
        // Start is a String, not a boolean, so the receiver must read it with getStringExtra.
        intent.putExtra("Start", "true");
        lingua.startActivity(intent);
        // Zero enter and exit animations make the switch instant.
        lingua.overridePendingTransition(0, 0);
        lingua.finish();
        dialog.dismiss();
    }
}
