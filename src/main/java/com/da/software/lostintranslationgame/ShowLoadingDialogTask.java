/*
 * Builds an indeterminate dialog with the Dialog_Loading title and the Dialog_Attendere message,
 * stores it in the login activity's progressDialog field and shows it. AccessoOkClickListener
 * posts it before the login task. It replaces whatever dialog that field held, and failures are
 * only printed.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;

class ShowLoadingDialogTask implements Runnable {
    final AccessoOkClickListener owner;

    ShowLoadingDialogTask(AccessoOkClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.activity.progressDialog = new ProgressDialog(owner.activity, R.style.StyledDialog);
            owner.activity.progressDialog.setIndeterminate(true);

            // Set title and message
            String title = owner.activity.getResources().getString(R.string.Dialog_Loading);
            owner.activity.progressDialog.setTitle(title);

            String message = owner.activity.getResources().getString(R.string.Dialog_Attendere);
            owner.activity.progressDialog.setMessage(message);

            owner.activity.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
