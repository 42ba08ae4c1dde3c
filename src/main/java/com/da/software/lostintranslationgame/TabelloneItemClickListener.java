/*
 * Opens the word-detail screen for a tapped round on the new board. It reads four static per-round
 * arrays at the row position, trims each string, and passes both sides' words and results with
 * match data to DettaglioParoleActivity before finishing the board.
 */
package com.da.software.lostintranslationgame;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class TabelloneItemClickListener implements AdapterView.OnItemClickListener {
    final NewTabelloneActivity activity;

    TabelloneItemClickListener(NewTabelloneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String resultLine1 = NewTabelloneActivity.resultsByRound1[position];
        String wordsLine1 = NewTabelloneActivity.wordsByRound1[position];
        String resultLine2 = NewTabelloneActivity.resultsByRound2[position];
        String wordsLine2 = NewTabelloneActivity.wordsByRound2[position];
        // A null or empty first result makes the tap do nothing; the second strings are trimmed
        // only when the second result is non-empty.
        if (resultLine1 != null && resultLine1.length() > 0) {
            // The result loses its last character and the words lose their first and last, e.g.
            // "10," becomes "10" and "[x,y]" becomes "x,y".
            String resultScores = resultLine1.substring(0, resultLine1.length() - 1);
            String wordList = wordsLine1.substring(1, wordsLine1.length() - 1);
            if (resultLine2.length() > 0) {
                resultLine2 = resultLine2.substring(0, resultLine2.length() - 1);
                wordsLine2 = wordsLine2.substring(1, wordsLine2.length() - 1);
            }
            Intent intent = new Intent(activity, DettaglioParoleActivity.class);
            intent.putExtra("SNickname", NewTabelloneActivity.nickname);
            intent.putExtra("Livello", NewTabelloneActivity.level1);
            intent.putExtra("parole", wordList);
            intent.putExtra("risultato", resultScores);
            // This is the adapter row id of the tapped item; the match id goes separately as
            // id_partita.
            intent.putExtra("id", id);
            intent.putExtra("id_partita", NewTabelloneActivity.matchId);
            intent.putExtra("tipogame", NewTabelloneActivity.gameType);
            intent.putExtra("parole2", wordsLine2);
            intent.putExtra("risultato2", resultLine2);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
            activity.finish();
        }
    }
}
