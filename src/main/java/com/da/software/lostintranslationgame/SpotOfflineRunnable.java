/*
 * Runs in the background for the spot screen. It first marks an unnamed user as offline at level
 * 1. Then, only when network, Wi-Fi and server are all flagged available and the user is not
 * offline, it uploads unsynced games, syncs user stats and the dictionary, and sends turn
 * notifications, in that order.
 */
package com.da.software.lostintranslationgame;

import java.util.concurrent.ExecutionException;

class SpotOfflineRunnable implements Runnable {

    final SpotActivity spotActivity;

    SpotOfflineRunnable(SpotActivity spotActivity) {
        this.spotActivity = spotActivity;
    }

    @Override
    public void run() {
        try {
            // Setting the offline nickname here also blocks the sync below, because its check
            // excludes names containing U OFFLINE.
            if (SpotActivity.nickname.equals("")) {
                SpotActivity.nickname = "U OFFLINE";
                SpotActivity.level = 1;
            }

            if (SpotActivity.networkAvailable &&
                    SpotActivity.wifiConnected &&
                    SpotActivity.serverReachable &&
                    !SpotActivity.nickname.contains("U OFFLINE")) {
                GameSyncManager gameSyncManager = new GameSyncManager(spotActivity, SpotActivity.database);

                try {
                    // Each step runs only if the one before returned normally; an exception skips
                    // the remaining steps and is just printed.
                    gameSyncManager.uploadUnsyncedGames(SpotActivity.nickname, "", false);
                    gameSyncManager.syncUserStats(SpotActivity.nickname);
                    spotActivity.syncDictionary();
                    gameSyncManager.sendTurnNotifications();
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
