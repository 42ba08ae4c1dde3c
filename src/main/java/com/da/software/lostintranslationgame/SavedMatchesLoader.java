/*
 * Runnable that syncs games from the server for the stored nickname, using the static flags,
 * nickname and database helper kept on FacebookShareActivity.
 */
package com.da.software.lostintranslationgame;

import java.util.concurrent.ExecutionException;

class SavedMatchesLoader implements Runnable{
    private final FacebookLoginCallback callback;

    SavedMatchesLoader(FacebookLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // All three flags must be true; otherwise run does nothing.
            if (FacebookShareActivity.online
                    && FacebookShareActivity.networkReady
                    && FacebookShareActivity.serverReachable) {
                GameSyncManager gameSyncManager = new GameSyncManager(callback.activity, FacebookShareActivity.dbHelper );
                try {
                    // Sync failures are only logged, so the caller gets no signal that the sync
                    // failed.
                    gameSyncManager.syncGamesFromServer(FacebookShareActivity.nickname, "recuperopartite" );
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
