/*
 * Builds and shows an indeterminate horizontal progress dialog reading "Connecting to server..."
 * for the main activity reached through the owning animation listener. The dialog is kept in the
 * shared static MainActivity.loadingDialog, and any failure is printed and ignored.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;

class ConnectingDialogRunnable implements Runnable {
    final MainActivityAnimationEndListener owner;

    ConnectingDialogRunnable(MainActivityAnimationEndListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            MainActivity.loadingDialog = new ProgressDialog(owner.mainActivity);
            MainActivity.loadingDialog.setMessage("Connecting to server...");
            MainActivity.loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // In indeterminate mode the bar animates without a real value, so setProgress(0) only
            // sets a starting point.
            MainActivity.loadingDialog.setIndeterminate(true);
            MainActivity.loadingDialog.setProgress(0);
            MainActivity.loadingDialog.show();
        } catch (Exception innerEx) {
            innerEx.printStackTrace();
        }
    }
}
