/*
 * Resets the player's data from the settings screen. It pushes unsynced games to the server, then
 * pulls games and stats back. Only when all three calls return without an exception does it delete
 * the local settings and matches and restart at SpotActivity. Any failure along the way returns
 * early and leaves the local data untouched.
 */
package com.da.software.lostintranslationgame;

import android.content.Intent;
import android.view.View;

import java.util.concurrent.ExecutionException;

class ResetDataClickListener implements View.OnClickListener {
    private final ImpostazioniActivity activity;

    ResetDataClickListener(ImpostazioniActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            GameSyncManager gameSyncManager = new GameSyncManager(this.activity, ImpostazioniActivity.localDatabase );
            try {
                gameSyncManager.uploadUnsyncedGames(ImpostazioniActivity.nickname, "", false );
                gameSyncManager.syncGamesFromServer(ImpostazioniActivity.nickname, "" );
                gameSyncManager.syncUserStats(ImpostazioniActivity.nickname);
            } catch (ExecutionException e) {
                e.printStackTrace();
                return;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            // Both tables are emptied; if the first delete throws, the second never runs.
            ImpostazioniActivity.localDatabase.executeSql("DELETE FROM impostazioni  ");
            ImpostazioniActivity.localDatabase.executeSql("DELETE FROM Partite  ");
        } catch (Exception e) {
            return; }

        try {
            // Clearing the statics leaves no stale nickname or level behind once the rows are
            // gone.
            ImpostazioniActivity.nickname = null;
            ImpostazioniActivity.level = 0;
            final Intent intent = new Intent(activity, SpotActivity.class);
            // NO_HISTORY keeps SpotActivity off the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            activity.overridePendingTransition(0, 0);
            activity.startActivity(intent);
            activity.finish();
        } catch (Exception e){ e.printStackTrace(); }
    }
}
