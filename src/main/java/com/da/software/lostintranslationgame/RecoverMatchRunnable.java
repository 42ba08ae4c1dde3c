/*
 * Pulls the player's games from the server into the local database through GameSyncManager, under
 * the tag "recuperopartite". It runs only while LoginActivity's online, networkConnecting and
 * serverReachable flags are all true. Every failure is printed and swallowed, so the caller never
 * sees an error.
 */
package com.da.software.lostintranslationgame;

import java.util.concurrent.ExecutionException;

class RecoverMatchRunnable implements Runnable {
    final LoginActivity activity;

    RecoverMatchRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (LoginActivity.online && LoginActivity.networkConnecting && LoginActivity.serverReachable) {
                final GameSyncManager repository = new GameSyncManager(activity, LoginActivity.db);
                try {
                    repository.syncGamesFromServer(LoginActivity.nickname, "recuperopartite");
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }
}
