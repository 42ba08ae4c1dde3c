/*
 * Opens the report screen from the word detail screen. On click it copies the detail fields into
 * an Intent for SegnalaActivity and starts it with no transition animation.
 */
package com.da.software.lostintranslationgame;

import android.content.Intent;
import android.view.View;

class ReportWordClickListener implements View.OnClickListener {
    final DettaglioParoleActivity wordDetailActivity;

    ReportWordClickListener(DettaglioParoleActivity wordDetailActivity){
        this.wordDetailActivity = wordDetailActivity;
    }

    @Override
    public void onClick(View v){

        // -- Invio la segnalazione del gioco
        final Intent intent = new Intent(this.wordDetailActivity, SegnalaActivity.class);
        // The values come from DettaglioParoleActivity's static fields at click time, so they
        // reflect the detail loaded most recently.
        intent.putExtra("SNickname", DettaglioParoleActivity.nickname);
        intent.putExtra("Livello", DettaglioParoleActivity.livello);
        intent.putExtra("parole",
                DettaglioParoleActivity.parole);
        intent.putExtra("risultato",
                DettaglioParoleActivity.risultato);
        intent.putExtra("id", DettaglioParoleActivity.id);
        intent.putExtra("id_partita",
                DettaglioParoleActivity.id_partita);
        intent.putExtra("tipogame",
                DettaglioParoleActivity.tipogame);
        intent.putExtra("parole2",
                DettaglioParoleActivity.parole2);
        intent.putExtra("risultato2", DettaglioParoleActivity.risultato2);
        // This is put as the text "false", not as a boolean, so it arrives as a String extra.
        intent.putExtra("avversario", "false");

        this.wordDetailActivity.startActivity(intent);
        // Passing zero for both resources turns off the enter and exit animations.
        this.wordDetailActivity.overridePendingTransition(0, 0);
    }
}
