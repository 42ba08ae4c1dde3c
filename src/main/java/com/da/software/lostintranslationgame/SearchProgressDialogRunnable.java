/*
 * Sets the activity's shared progress dialog to indeterminate, gives it the loading title and wait
 * message from resources, and shows it.
 */
package com.da.software.lostintranslationgame;

class SearchProgressDialogRunnable implements Runnable {
    final RicercaAvversarioActivity activity;

    SearchProgressDialogRunnable(RicercaAvversarioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // If progressDialog or appContext is not yet set, the exception is printed and nothing
            // is shown.
            RicercaAvversarioActivity.progressDialog.setIndeterminate(true);

            RicercaAvversarioActivity.progressDialog.setTitle(RicercaAvversarioActivity.appContext.getResources().getString(R.string.Dialog_Loading));
            RicercaAvversarioActivity.progressDialog.setMessage(RicercaAvversarioActivity.appContext.getResources().getString(R.string.Dialog_Attendere));
            RicercaAvversarioActivity.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
