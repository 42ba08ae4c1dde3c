/*
 * Builds the same loading dialog as ShowLoadingDialogFallback, but only when the static activity's
 * local class name does not contain "Main".
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;

class ShowLoadingDialogIfNotMain implements Runnable {
    final GameSyncManager owner;


    ShowLoadingDialogIfNotMain(GameSyncManager o) {
        owner = o;
    }

    public void run() {
        // The check is a case-sensitive substring match: "MainActivity" is skipped and
        // "Game_Activity" gets the dialog. When skipped, progressDialog keeps its previous value.
        if (!GameSyncManager.activity.getLocalClassName().contains("Main")) {
            try {
                GameSyncManager.progressDialog = new ProgressDialog(
                        GameSyncManager.activity,
                        R.style.StyledDialog);
                GameSyncManager.progressDialog.setIndeterminate(true);
                GameSyncManager.progressDialog.setTitle(GameSyncManager.appContext.getResources().getString(R.string.Dialog_Loading));
                GameSyncManager.progressDialog.setMessage(GameSyncManager.appContext.getResources().getString(R.string.Dialog_Attendere));
                GameSyncManager.progressDialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
