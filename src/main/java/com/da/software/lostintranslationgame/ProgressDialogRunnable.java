/*
 * Builds an indeterminate loading dialog with title and message from string resources and shows
 * it. It stores the dialog in the owner's activity.loadingDialog so other code can dismiss it
 * later. Errors while building or showing it are only logged.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;

class ProgressDialogRunnable implements Runnable {

    final MenuItemClickListener owner;

    ProgressDialogRunnable(MenuItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // Each run replaces the previous reference with a new dialog.
            owner.activity.loadingDialog = new ProgressDialog(owner.activity, R.style.StyledDialog);
            owner.activity.loadingDialog.setIndeterminate(true);
            String sLoading = MenuActivity.appContext.getResources().getString(R.string.Dialog_Loading);
            owner.activity.loadingDialog.setTitle(sLoading);
            String sAttendere = MenuActivity.appContext.getResources().getString(R.string.Dialog_Attendere);
            owner.activity.loadingDialog.setMessage(sAttendere);
            owner.activity.loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
