/*
 * On click, opens DettaglioParoleActivity with the match details held in SegnalaActivity's static
 * fields, then finishes the current activity without a transition.
 */
package com.da.software.lostintranslationgame;

import android.content.Intent;
import android.view.View;

class SegnalaDetailListener implements View.OnClickListener {

    final SegnalaActivity activity;

    SegnalaDetailListener(SegnalaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent myIntent1 = new Intent(activity, DettaglioParoleActivity.class);
        myIntent1.putExtra("SNickname", SegnalaActivity.nickname);
        myIntent1.putExtra("Livello", SegnalaActivity.level);
        myIntent1.putExtra("parole", SegnalaActivity.words);
        myIntent1.putExtra("risultato", SegnalaActivity.result);
        myIntent1.putExtra("id", SegnalaActivity.gameId);
        myIntent1.putExtra("id_partita", SegnalaActivity.matchId);
        myIntent1.putExtra("tipogame", SegnalaActivity.gameType);
        myIntent1.putExtra("parole2", SegnalaActivity.words2);
        myIntent1.putExtra("risultato2", SegnalaActivity.result2);
        // Sent as the string "false", not a boolean, so the receiver must read it as a string.
        myIntent1.putExtra("avversario", "false");
        // If DettaglioParoleActivity is already in the back stack, the activities above it are
        // cleared instead of a second copy being stacked.
        myIntent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(myIntent1);
        // Zero animation resources make the switch instant.
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }
}
