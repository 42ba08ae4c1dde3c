/*
 * Sets a title and a wait message on the opponent-search activity's shared progress dialog and
 * shows it. The dialog must already exist in RicercaAvversarioActivity.progressDialog; any
 * exception, such as one from a null dialog, is printed and ignored.
 */
package com.da.software.lostintranslationgame;

class SearchWaitDialogRunnable implements Runnable {
    final RicercaAvversarioActivity activity;

    SearchWaitDialogRunnable(RicercaAvversarioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            RicercaAvversarioActivity.progressDialog.setTitle("Opponent ongoing research");
            RicercaAvversarioActivity.progressDialog.setMessage("Wait...");
            RicercaAvversarioActivity.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
