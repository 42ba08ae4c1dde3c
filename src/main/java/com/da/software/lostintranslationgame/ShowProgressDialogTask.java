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
            String title = host.activity.context.getResources().getString(R.string.Dialog_Loading);
            host.activity.progressDialog.setTitle(title);
            String message = host.activity.context.getResources().getString(R.string.Dialog_Attendere);
            host.activity.progressDialog.setMessage(message);
            host.activity.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
