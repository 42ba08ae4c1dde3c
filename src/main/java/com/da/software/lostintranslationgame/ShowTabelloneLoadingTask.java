/*
 * Runnable that builds and shows the loading dialog for a NewTabelloneFacebookShareClickListener's
 * activity. It stores the dialog in the static NewTabelloneActivity.progressDialog so other code,
 * such as ShareTabelloneClickListener, can hide it later.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;

class ShowTabelloneLoadingTask implements Runnable {

    final NewTabelloneFacebookShareClickListener newTabelloneHolder;

    ShowTabelloneLoadingTask(NewTabelloneFacebookShareClickListener newTabelloneHolder) {
        this.newTabelloneHolder = newTabelloneHolder;
    }

    @Override
    public void run() {
        try {
            // Each run replaces the static reference, so only the latest dialog can be hidden
            // through it.
            NewTabelloneActivity.progressDialog = new ProgressDialog(newTabelloneHolder.activity, R.style.StyledDialog);
            NewTabelloneActivity.progressDialog.setIndeterminate(true);
            NewTabelloneActivity.progressDialog.setTitle(NewTabelloneActivity.appContext.getResources().getString(R.string.Dialog_Loading));
            NewTabelloneActivity.progressDialog.setMessage(NewTabelloneActivity.appContext.getResources().getString(R.string.Dialog_Attendere));
            NewTabelloneActivity.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
