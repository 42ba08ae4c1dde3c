/*
 * Pulls the user's active matches from the server through GameSyncManager, using the login
 * screen's database. It runs only when all three of the login screen's static connectivity flags
 * are true, and otherwise does nothing. Sync errors and any other exception are printed and
 * swallowed.
 */
package com.da.software.lostintranslationgame;

import java.util.concurrent.ExecutionException;

class RecoverMatchesRunnable implements Runnable {
    final AccessoActivity activity;

    RecoverMatchesRunnable(AccessoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (AccessoActivity.hasNetwork && AccessoActivity.networkConnecting && AccessoActivity.internetReachable) {
                GameSyncManager syncManager = new GameSyncManager(activity, AccessoActivity.db);
                try {
                    // Retrieve currently active games
                    syncManager.syncGamesFromServer(AccessoActivity.nickname, "recuperopartite");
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
