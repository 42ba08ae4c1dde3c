/*
 * Handles the confirm button of the in-game exit dialog. It syncs the match with the server unless
 * it is a practice game, then resets the shared static game state on Game_Activity. For practice
 * games it also raises the stored local records, counts the game and opens PartiteActivity. Other
 * games reopen NewTabelloneActivity with the match ids and words guessed. The current activity is
 * finished last.
 */
package com.da.software.lostintranslationgame;

import android.content.DialogInterface;
import android.content.Intent;

class GameExitClickListener implements DialogInterface.OnClickListener {
    final Game_Activity activity;

    GameExitClickListener(Game_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        if (!Game_Activity.gameType.equals("Allenamento")) {
            activity.syncWithServer();
        } else {
            activity.runOnUiThread(new NoOpRunnable(this));
        }
        Game_Activity.starCount = 1;
        // Words guessed and score are read before the reset below zeroes them, because both are
        // still needed for the record update and the intent extra.
        int numberOfWords = Game_Activity.wordsGuessed;
        int score = Game_Activity.score;
        Game_Activity.wordsGuessed = 0;
        Game_Activity.wordCount = -1;
        Game_Activity.wordIndex = -1;
        Game_Activity.cursorIndex = -1;
        Game_Activity.wordCount = -1;
        Game_Activity.playedWordIds = "";
        Game_Activity.score = 0;
        Game_Activity.resultHistory = "";

        String query;
        Intent gameIntent;

        if (Game_Activity.gameType.equals("Allenamento")) {
            // Update personal best score and level if applicable
            try {
                // Each UPDATE changes the row only when the new value beats the stored one, e.g. a
                // score of 120 against a Record_Punti of 90, and then also sets
                // sincronizzataserver to 0.
                query = "UPDATE Impostazioni SET Record_Punti = " + score +
                        ",sincronizzataserver = 0 WHERE  (Record_Punti < " + score + ")";
                Game_Activity.database.executeSql(query);

                query = "UPDATE Impostazioni SET Record_Livello=" + Game_Activity.level +
                        ",sincronizzataserver = 0 WHERE  (Record_Livello < " + Game_Activity.level + ")";
                Game_Activity.database.executeSql(query);
            } catch (Exception e) {
                // Ignore
            }

            // Increment the training games count
            try {
                // This runs in its own try block, so the practice game is still counted when the
                // record updates fail.
                query = "UPDATE Impostazioni SET NP=NP+1,sincronizzataserver = 0";
                Game_Activity.database.executeSql(query);
            } catch (Exception e) {
                // Ignore
            }

            Game_Activity.level = 1;
            gameIntent = new Intent(activity, PartiteActivity.class);
            gameIntent.putExtra("SNickname", Game_Activity.nickname);
            gameIntent.putExtra("Livello", Game_Activity.levelLocal);
        } else {
            Game_Activity.level = 1;
            gameIntent = new Intent(activity, NewTabelloneActivity.class);
            gameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            gameIntent.putExtra("SNickname", Game_Activity.nickname);
            gameIntent.putExtra("Livello", Game_Activity.levelLocal);
            gameIntent.putExtra("TipoGame", Game_Activity.gameType);
            gameIntent.putExtra("id_partita", Game_Activity.partitaId);
            gameIntent.putExtra("id", Game_Activity.matchId);
            gameIntent.putExtra("aggiornarichieste", "true");
            gameIntent.putExtra("nparole", numberOfWords);
        }

        activity.startActivity(gameIntent);
        // Passing 0, 0 turns off the transition animation.
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }
}
