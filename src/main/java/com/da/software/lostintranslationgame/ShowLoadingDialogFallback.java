/*
 * Creates and shows an indeterminate loading dialog for GameSyncManager's static activity, using
 * the StyledDialog theme and the loading title and waiting message from appContext resources.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;

class ShowLoadingDialogFallback implements Runnable {
    final GameSyncManager owner;


    ShowLoadingDialogFallback(GameSyncManager o) {
        owner = o;
    }

    public void run() {
        try {
            // The new dialog replaces whatever GameSyncManager.progressDialog held, so code
            // reading that field afterwards gets this one.
            GameSyncManager.progressDialog = new ProgressDialog(
                    GameSyncManager.activity, R.style.StyledDialog);
            GameSyncManager.progressDialog.setIndeterminate(true);
            GameSyncManager.progressDialog.setTitle(GameSyncManager.appContext.getResources().getString(R.string.Dialog_Loading));
            GameSyncManager.progressDialog.setMessage(GameSyncManager.appContext.getResources().getString(R.string.Dialog_Attendere));
            GameSyncManager.progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
