/*
 * Handles the OK click on the login screen. It first builds and shows an indeterminate loading
 * dialog on the activity. It then posts two runnables to the UI thread: one rebuilds and shows the
 * same dialog, and the other starts the activity's login. Both tasks reach the activity through
 * this listener's activity field.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;
import android.view.View;

class AccessoOkClickListener implements View.OnClickListener {
    final AccessoActivity activity;

    AccessoOkClickListener(AccessoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.progressDialog = new ProgressDialog(activity, R.style.StyledDialog);
            activity.progressDialog.setIndeterminate(true);

            // Set title and message
            String title = activity.getResources().getString(R.string.Dialog_Loading);
            activity.progressDialog.setTitle(title);

            String message = activity.getResources().getString(R.string.Dialog_Attendere);
            activity.progressDialog.setMessage(message);

            activity.progressDialog.show();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
                // A failure while printing the first exception ends the click before either
                // runnable is posted.
                return;
            }
        }

        try {
            // Clicks arrive on the UI thread, so runOnUiThread runs each task at once, in order,
            // and the dialog task finishes before login starts.
            activity.runOnUiThread(new ShowLoadingDialogTask(this));
            activity.runOnUiThread(new AccessoLoginRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
