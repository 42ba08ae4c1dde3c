/*
 * Looks up a message about rejected requests for the static nickname, using a GameSyncManager
 * built from the loader's host activity and the shared static db. If there is such a message, it
 * is shown in an alert with the spade icon. Fetch, interrupt or JSON failures are only printed, so
 * the run ends quietly without an alert.
 */
package com.da.software.lostintranslationgame;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

class FetchMessageRunnable implements Runnable {
    final ListaPartiteActivity.MatchLoader task;
    final ListaPartiteActivity activity;

    FetchMessageRunnable(ListaPartiteActivity.MatchLoader task, ListaPartiteActivity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void run() {
        GameSyncManager syncManager = new GameSyncManager(task.hostActivity, ListaPartiteActivity.db);
        try {
            // Fetch any message due to recently rejected requests
            String rejectedMessage = syncManager.getRejectedRequestMessage(ListaPartiteActivity.nickname);
            // Only replies longer than three characters raise an alert; a two-character reply, for
            // example, is ignored.
            if (rejectedMessage.length() > 3) {
                String dialogTitle = task.hostActivity.getResources().getString(R.string.Sfida_Rifiutata);
                ListaPartiteActivity.tips.showAlert(dialogTitle, rejectedMessage, R.drawable.spade, false, null);
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
