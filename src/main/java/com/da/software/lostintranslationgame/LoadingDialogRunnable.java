/*
 * Builds and shows an indeterminate progress dialog on the activity of the given
 * MenuItemClickListener, themed with StyledDialog, with title and message read from string
 * resources through MenuActivity.appContext. The dialog is stored in that activity's loadingDialog
 * field, and any failure is only printed.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;

class LoadingDialogRunnable implements Runnable {
    final MenuItemClickListener holder;

    LoadingDialogRunnable(MenuItemClickListener menuItemClickListener) {
        this.holder=menuItemClickListener;
    }

    @Override
    public void run() {
        try {
                // Assigning the field replaces whatever dialog reference the activity held before,
                // so later hide or dismiss calls reach this new one.
                holder.activity.loadingDialog = new ProgressDialog(holder.activity, R.style.StyledDialog);
                holder.activity.loadingDialog.setIndeterminate(true);
                String titolo2 = MenuActivity.appContext.getResources().getString(R.string.Dialog_Loading);
                holder.activity.loadingDialog.setTitle(titolo2);
                titolo2 = MenuActivity.appContext.getResources().getString(R.string.Dialog_Attendere);
                holder.activity.loadingDialog.setMessage(titolo2);
                holder.activity.loadingDialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
