/*
 * Syncs game data with the server, but only when MainActivity's three static connectivity flags
 * are all true. It uploads unsynced games first, then pulls games from the server, then refreshes
 * user stats, all for the shared nickname and database.
 */
package com.da.software.lostintranslationgame;

import java.util.concurrent.ExecutionException;

class MainDataLoaderRunnable  implements Runnable {
    final MainActivity activity;

    MainDataLoaderRunnable(MainActivity a) {
        activity = a;
    }

    public void run() {
        try {
            if (MainActivity.connected && MainActivity.networkConnecting && MainActivity.internetReachable) {
                GameSyncManager syncManager = new GameSyncManager(activity, MainActivity.database);
                // All three calls share one try, so an ExecutionException or InterruptedException
                // in one call skips the calls after it. Any other exception falls through to the
                // outer catch.
                try {
                    syncManager.uploadUnsyncedGames(MainActivity.nickname, "", false);
                    syncManager.syncGamesFromServer(MainActivity.nickname, "");
                    syncManager.syncUserStats(MainActivity.nickname);
                } catch (ExecutionException ex) {
                    ex.printStackTrace();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
