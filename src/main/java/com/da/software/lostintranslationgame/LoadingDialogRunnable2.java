/*
 * Builds and shows an indeterminate loading dialog, styled with StyledDialog and worded from
 * string resources, and stores it in the progressDialog field of the activity reached through the
 * given SfidaItemClickListener.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;

class LoadingDialogRunnable2 implements Runnable {
    LoadingDialogRunnable2(SfidaItemClickListener instance) {
        this.listener = instance;

    }

    final SfidaItemClickListener listener;

    @Override
    public void run() {
        try {
            // Each run replaces the stored dialog reference with a new one.
            listener.activity.progressDialog = new ProgressDialog(
                    listener.activity,
                    R.style.StyledDialog);
            listener.activity.progressDialog
                    .setIndeterminate(true);
            String title = listener.activity.context
                    .getResources()
                    .getString(
                            R.string.Dialog_Loading);
            listener.activity.progressDialog.setTitle(title);
            String textMessage = listener.activity.context
                    .getResources()
                    .getString(
                            R.string.Dialog_Attendere);
            listener.activity.progressDialog
                    .setMessage(textMessage);
            listener.activity.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
