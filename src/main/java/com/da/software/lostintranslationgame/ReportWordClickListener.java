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
        intent.putExtra("SNickname", DettaglioParoleActivity.nickname);
        intent.putExtra("Livello", DettaglioParoleActivity.level);
        intent.putExtra("parole",
                DettaglioParoleActivity.words);
        intent.putExtra("risultato",
                DettaglioParoleActivity.results);
        intent.putExtra("id", DettaglioParoleActivity.userId);
        intent.putExtra("id_partita",
                DettaglioParoleActivity.matchId);
        intent.putExtra("tipogame",
                DettaglioParoleActivity.gameType);
        intent.putExtra("parole2",
                DettaglioParoleActivity.opponentWords);
        intent.putExtra("risultato2", DettaglioParoleActivity.opponentResults);
        intent.putExtra("avversario", "false");

        this.wordDetailActivity.startActivity(intent);
        this.wordDetailActivity.overridePendingTransition(0, 0);
    }
}
