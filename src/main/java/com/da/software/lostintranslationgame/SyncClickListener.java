/*
 * Handles the sync button on the match list. If network, Wi-Fi or the server is missing, or the
 * nickname is offline, it only hides the progress dialog and shows a toast. Otherwise it uploads
 * unsynced local games, downloads games and user stats, and shows any rejection notice. It then
 * removes stale server requests with two deletes and restarts the activity to reload the list.
 */
package com.da.software.lostintranslationgame;

import android.view.View;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

class SyncClickListener implements View.OnClickListener {
    final ListaPartiteActivity activity;

    SyncClickListener(ListaPartiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The toast below is shown with this static context, so it is set before the checks.
        ListaPartiteActivity.context = activity;

        if (!ListaPartiteActivity.hasNetwork || !ListaPartiteActivity.hasWifi || !ListaPartiteActivity.hasServer
                || ListaPartiteActivity.nickname.contains("U OFFLINE")) {
            if (ListaPartiteActivity.progressDialog != null) {
                ListaPartiteActivity.progressDialog.hide();
            }

            ListaPartiteActivity.showToast("No internet connection.", ListaPartiteActivity.context,
                    20, 20, true);

            if (ListaPartiteActivity.progressDialog != null) {
                ListaPartiteActivity.progressDialog.hide();
            }
        } else {
            // Clicks arrive on the UI thread, so runOnUiThread runs the progress update at once,
            // before the sync calls start.
            activity.runOnUiThread(new UpdateProgressRunnable(this));

            GameSyncManager syncManager = new GameSyncManager(activity, ListaPartiteActivity.db);
            try {
                // Local unsynced games are uploaded first, then server games are fetched, then
                // stats. An exception in one call skips the rest, including the rejection notice.
                syncManager.uploadUnsyncedGames(ListaPartiteActivity.nickname, "", false);
                syncManager.syncGamesFromServer(ListaPartiteActivity.nickname, "");
                syncManager.syncUserStats(ListaPartiteActivity.nickname);

                // Show notice if rejected requests are available
                String rejectedMessage = syncManager.getRejectedRequestMessage(ListaPartiteActivity.nickname);
                // Only a message longer than three characters opens the alert; an empty result
                // shows nothing.
                if (rejectedMessage.length() > 3) {
                    String dialogTitle = activity.getResources().getString(R.string.Sfida_Rifiutata);
                    ListaPartiteActivity.tips.showAlert(dialogTitle, rejectedMessage, R.drawable.spade, false, null);
                }
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Delete requests involving the current user that were made by others, except chats
            String deleteQuery = "DELETE FROM `litg_richieste` where (nickname1 = ?  OR nickname2 = ? )"
                    + " AND user <> ? and user not like '%^' AND stato <> 'chat'";

            ServerRequestTask serverTask = new ServerRequestTask(activity);
            try {
                // Failures here are ignored, so the second delete and the restart still run.
                serverTask.sendQuery(deleteQuery, ListaPartiteActivity.nickname, ListaPartiteActivity.nickname, ListaPartiteActivity.nickname);
            } catch (Exception ex) {
                // Ignore
            }

            // Delete requests whose game no longer exists, except rejected ones
            try {
                String deleteRejectedQuery =
                        "DELETE FROM `litg_richieste` WHERE id_partita not in ( SELECT * FROM (SELECT id_partita FROM `litg_games` ) as q)  " +
                                "AND stato <> 'rifiutata' ";
                ListaPartiteActivity.notice = serverTask.sendQuery(deleteRejectedQuery);
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The activity is restarted even when the sync or the deletes failed, so the list is
            // always rebuilt from whatever data is there.
            ListaPartiteActivity.restartActivity(activity);
        }
    }
}
