package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;

class ShowTabelloneLoadingTask implements Runnable {

    final ShareResultClickListener newTabelloneHolder;

    ShowTabelloneLoadingTask(ShareResultClickListener newTabelloneHolder) {
        this.newTabelloneHolder = newTabelloneHolder;
    }

    @Override
    public void run() {
        try {
            NewTabelloneActivity.progressDialog = new ProgressDialog(newTabelloneHolder.activity, R.style.StyledDialog);
            NewTabelloneActivity.progressDialog.setIndeterminate(true);
            String titolo = NewTabelloneActivity.appContext.getResources().getString(R.string.Dialog_Loading);
            NewTabelloneActivity.progressDialog.setTitle(titolo);
            String messaggio = NewTabelloneActivity.appContext.getResources().getString(R.string.Dialog_Attendere);
            NewTabelloneActivity.progressDialog.setMessage(messaggio);
            NewTabelloneActivity.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
