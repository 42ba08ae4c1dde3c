/*
 * Builds and shows an indeterminate, styled loading dialog on the challenge screen and stores it
 * in the activity's progressDialog field. SfidaItemClickListener posts it with runOnUiThread
 * before opening the Facebook invitation.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;

class ShowProgressDialogTask implements Runnable {
    private final SfidaItemClickListener host;

    ShowProgressDialogTask(SfidaItemClickListener listener) {
        this.host = listener;
    }

    @Override
    public void run() {
        try {
            host.activity.progressDialog = new ProgressDialog(host.activity, R.style.StyledDialog);
            host.activity.progressDialog.setIndeterminate(true);
            host.activity.progressDialog.setTitle(host.activity.context.getResources().getString(R.string.Dialog_Loading));
            host.activity.progressDialog.setMessage(host.activity.context.getResources().getString(R.string.Dialog_Attendere));
            host.activity.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
