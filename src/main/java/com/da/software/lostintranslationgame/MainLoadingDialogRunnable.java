/*
 * Shows an indeterminate loading dialog on the SlowConnectionTask's context, but only while no
 * update is flagged. The title and message come from the app context. The new dialog replaces any
 * dialog stored in MainActivity.loadingDialog, which is dismissed.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;

class MainLoadingDialogRunnable  implements Runnable {
    final MainActivity.SlowConnectionTask holder;

    MainLoadingDialogRunnable(MainActivity.SlowConnectionTask slowConnectionTask) {
        holder = slowConnectionTask;
    }

    public void run() {
        // When an update is flagged, nothing is shown and the stored dialog is left untouched.
        if (!MainActivity.updateAvailable) {
            try {
                final ProgressDialog dialog = new ProgressDialog(holder.context, R.style.StyledDialog);
                dialog.setIndeterminate(true);
                dialog.setTitle(MainActivity.appContext.getResources().getString(R.string.Dialog_Loading));
                dialog.setMessage(MainActivity.appContext.getResources().getString(R.string.Dialog_Attendere));
                dialog.show();
                // kept where the splash dismisses its dialog (at destroy), in place of the one shown before
                if (MainActivity.loadingDialog != null)
                    MainActivity.loadingDialog.dismiss();
                // If show() throws, control skips to the catch, so the earlier dialog stays stored
                // and is not dismissed.
                MainActivity.loadingDialog = dialog;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
