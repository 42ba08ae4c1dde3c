/*
 * Dismisses the dialog and replaces the FacebookShareActivity with ListaPartiteActivity. The
 * static nickname and level are passed on as SNickname and Livello.
 */
package com.da.software.lostintranslationgame;

import android.content.DialogInterface;
import android.content.Intent;

class OpenListaPartiteListener implements DialogInterface.OnClickListener {
    final FacebookShareActivity activity;

    OpenListaPartiteListener(FacebookShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent i = new Intent(activity, ListaPartiteActivity.class);
        // FLAG_ACTIVITY_NO_HISTORY keeps the list out of the back stack once the user leaves it.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.putExtra("SNickname", FacebookShareActivity.nickname);
        i.putExtra("Livello", FacebookShareActivity.level);
        activity.startActivity(i);
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }
}
