/*
 * Marks the current round of the current match as synchronised for both players by sending an
 * UPDATE through the activity. It does nothing while no match id is set; the round goes into the
 * query text and the match id is passed as a parameter.
 */
package com.da.software.lostintranslationgame;

class GameSyncRunnable implements Runnable {
    final Game_Activity activity;

    GameSyncRunnable(Game_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (Game_Activity.partitaId != null) {
            String queryString = "UPDATE `litg_games` SET sincronizzata1=1,sincronizzata2=1 WHERE id_partita = ? and round = " + Game_Activity.round;
            activity.sendToServer(queryString, Game_Activity.partitaId);
        }
    }
}
