/*
 * Builds an indeterminate loading dialog in the StyledDialog theme, with its title and message
 * taken from MenuActivity.appContext resources, stores it in the given MenuActivity's
 * loadingDialog field and shows it.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;

class BackPressedTask implements Runnable {
    final MenuActivity activity;

    BackPressedTask(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.loadingDialog = new ProgressDialog(activity, R.style.StyledDialog);
            activity.loadingDialog.setIndeterminate(true);
            String loadingTitle = MenuActivity.appContext.getResources().getString(R.string.Dialog_Loading);
            activity.loadingDialog.setTitle(loadingTitle);
            String loadingMessage = MenuActivity.appContext.getResources().getString(R.string.Dialog_Attendere);
            activity.loadingDialog.setMessage(loadingMessage);
            activity.loadingDialog.show();
        } catch (Exception e) {
            // If building or showing the dialog fails, the exception is only printed;
            // loadingDialog may by then hold a dialog that was never shown.
            e.printStackTrace();
        }
    }
}
