/*
 * Handles a tap on a row of the match list, reading that row's data from ListaPartiteActivity's
 * static arrays, which all share the list position as index. A finished match, or one whose stato
 * is "scaduta", gets a rematch dialog whose yes button goes to StartSearchDialogListener. A row
 * whose status icon is verde opens Game_Activity at once, with the match data as extras. Any other
 * row gets a dialog whose yes button goes to OpenTabelloneDialogListener. Both dialogs are
 * cancelable, and their NO button goes to DismissDialogListener.
 */
package com.da.software.lostintranslationgame;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class MatchItemClickListener implements AdapterView.OnItemClickListener {
    final ListaPartiteActivity listaActivity;

    MatchItemClickListener(ListaPartiteActivity listaActivity) {
        this.listaActivity = listaActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The opponent is whichever of the two nicknames is not the local player's: nicknames2 by
        // default, and nicknames1 when nicknames2 equals nickname.
        String opponent = ListaPartiteActivity.nicknames2[position];
        if (opponent.equals(ListaPartiteActivity.nickname)) {
            opponent = ListaPartiteActivity.nicknames1[position];
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(listaActivity);
        builder.setCancelable(true);
        builder.setNegativeButton("NO", new DismissDialogListener(listaActivity));
        if (ListaPartiteActivity.finished[position] || ListaPartiteActivity.stati[position].equals("scaduta")) {
            // partita conclusa o scaduta: propongo la rivincita
            builder.setTitle("Rematch:");
            builder.setMessage("New challenge against " + opponent + "?");
            builder.setPositiveButton(listaActivity.getString(R.string.Alert_Yes), new StartSearchDialogListener(this, position));
        } else if (ListaPartiteActivity.statusIcons[position] == R.drawable.verde) {
            // tocca a me: apro il gioco sul round in corso
            int round = ListaPartiteActivity.rounds[position];
            int level2 = ListaPartiteActivity.levels[position];
            Intent intent = new Intent(listaActivity, Game_Activity.class);
            intent.putExtra("SNickname", ListaPartiteActivity.nickname);
            // Livello carries the player's own level, while Livello2 carries the level stored for
            // this match.
            intent.putExtra("Livello", ListaPartiteActivity.level);
            intent.putExtra("Livello2", level2);
            intent.putExtra("TipoGame", ListaPartiteActivity.tipigame[position]);
            intent.putExtra("Nickname1", ListaPartiteActivity.nicknames1[position]);
            intent.putExtra("Nickname2", ListaPartiteActivity.nicknames2[position]);
            intent.putExtra("Round", round);
            intent.putExtra("Stato", ListaPartiteActivity.stati[position]);
            listaActivity.startActivity(intent);
            listaActivity.overridePendingTransition(0, 0);
            // Finishing removes the list activity from the back stack, and the return that follows
            // skips building any dialog.
            listaActivity.finish();
            return;
        } else {
            // turno dell'avversario o sfida in attesa: propongo il tabellone
            builder.setTitle(opponent);
            builder.setMessage("Waiting for the opponent's turn. Show the board?");
            builder.setPositiveButton(listaActivity.getString(R.string.Alert_Yes), new OpenTabelloneDialogListener(this, position));
        }
        builder.create().show();
    }
}
