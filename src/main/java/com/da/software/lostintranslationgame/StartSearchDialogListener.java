/*
 * Confirms a new search from the match list. It dismisses the dialog and, when network, wifi and
 * server are all available, uploads unsynced games through GameSyncManager. It then opens
 * RicercaAvversarioActivity against the opponent of the selected row and finishes the list. The
 * row position indexes the parallel static arrays nicknames1, nicknames2 and tipigame of
 * ListaPartiteActivity.
 */
package com.da.software.lostintranslationgame;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.concurrent.ExecutionException;

class StartSearchDialogListener implements DialogInterface.OnClickListener {
    final MatchItemClickListener parent;
    final int position;

    StartSearchDialogListener(MatchItemClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // A failure while dismissing is only printed, so the search still starts.
        if (dialogInterface != null) {
            try {
                dialogInterface.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // The upload runs only when all three flags are true, and any failure is printed and
            // swallowed, so the search opens even offline or after a failed sync.
            if (ListaPartiteActivity.hasNetwork && ListaPartiteActivity.hasWifi && ListaPartiteActivity.hasServer) {
                GameSyncManager syncManager = new GameSyncManager(parent.listaActivity, ListaPartiteActivity.db);
                try {
                    syncManager.uploadUnsyncedGames(ListaPartiteActivity.nickname, "", false);
                } catch (ExecutionException e2) {
                    e2.printStackTrace();
                } catch (InterruptedException e3) {
                    e3.printStackTrace();
                }
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        // The opponent is the row's nickname2 unless that is the current user, in which case
        // nickname1 is used.
        String opponentName = ListaPartiteActivity.nicknames2[position];
        if (opponentName.equals(ListaPartiteActivity.nickname)) {
            opponentName = ListaPartiteActivity.nicknames1[position];
        }
        Intent intent = new Intent(parent.listaActivity, RicercaAvversarioActivity.class);
        // FLAG_ACTIVITY_NO_HISTORY keeps the search screen out of the back stack, and the list
        // activity finishes itself after starting it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("SNickname", ListaPartiteActivity.nickname);
        intent.putExtra("aNickname", opponentName);
        intent.putExtra("TipoGame", ListaPartiteActivity.tipigame[position]);
        intent.putExtra("Livello", ListaPartiteActivity.level);
        intent.putExtra("Tipo", "normale");
        parent.listaActivity.startActivity(intent);
        parent.listaActivity.overridePendingTransition(0, 0);
        parent.listaActivity.finish();
    }
}
