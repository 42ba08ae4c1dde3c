/*
 * Opens the word-detail screen from the board using TabelloneActivity's static game fields. It
 * picks either the first or the second result and word strings. Only when the chosen result is
 * non-empty does it show progress, pass those strings with nickname, level, id and game type to
 * DettaglioParoleActivity, and finish the board.
 */
package com.da.software.lostintranslationgame;

import android.content.Intent;
import android.view.View;

class OpenDettaglioClickListener implements View.OnClickListener {
    final TabelloneActivity activity;

    OpenDettaglioClickListener(TabelloneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String resultData = TabelloneActivity.result1;
        String wordData = TabelloneActivity.words1;
        if (TabelloneActivity.nickname.equals(TabelloneActivity.nickname2)) {
            resultData = TabelloneActivity.result2;
            wordData = TabelloneActivity.words2;
        }
        // An empty result string makes the tap do nothing and leaves the board open.
        if (resultData.length() > 0) {
            activity.runOnUiThread(new ShowTabelloneProgressTask(this));
            Intent intent = new Intent(activity, DettaglioParoleActivity.class);
            intent.putExtra("SNickname", TabelloneActivity.nickname);
            intent.putExtra("Livello", TabelloneActivity.level);
            intent.putExtra("parole", wordData);
            intent.putExtra("risultato", resultData);
            intent.putExtra("id", TabelloneActivity.gameId);
            intent.putExtra("tipogame", TabelloneActivity.gameType);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
            activity.finish();
        }
    }
}
