/*
 * Answers a dialog button for one row of the match list. It dismisses the dialog when one is
 * given, opens NewTabelloneActivity with the list's nickname and level plus that row's game type
 * and match id, then finishes the list activity.
 */
package com.da.software.lostintranslationgame;

import android.content.DialogInterface;
import android.content.Intent;

class OpenTabelloneDialogListener implements DialogInterface.OnClickListener {
    final MatchItemClickListener parent;
    final int position;

    OpenTabelloneDialogListener(MatchItemClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        Intent intent = new Intent(parent.listaActivity, NewTabelloneActivity.class);
        intent.putExtra("SNickname", ListaPartiteActivity.nickname);
        intent.putExtra("Livello", ListaPartiteActivity.level);
        // position indexes the parallel static arrays tipigame and matchId, so it must be within
        // both.
        intent.putExtra("TipoGame", ListaPartiteActivity.tipigame[position]);
        intent.putExtra("id_partita", ListaPartiteActivity.matchId[position]);
        parent.listaActivity.startActivity(intent);
        parent.listaActivity.overridePendingTransition(0, 0);
        parent.listaActivity.finish();
    }
}
