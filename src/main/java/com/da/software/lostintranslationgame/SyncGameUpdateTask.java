/*
 * Marks both sync flags of the current round on the server; the match id fills the ? parameter,
 * while the round is concatenated into the SQL.
 */
package com.da.software.lostintranslationgame;

class SyncGameUpdateTask implements Runnable {
    final Game_Activity activity;

    SyncGameUpdateTask(Game_Activity game_activity) {
        activity = game_activity;
    }

    public void run() {
        String query = "UPDATE `litg_games` SET sincronizzata1=1,sincronizzata2=1 WHERE id_partita = ?"
                + " and round = " + Game_Activity.round;
        activity.sendToServer(query, Game_Activity.partitaId);
    }
}
