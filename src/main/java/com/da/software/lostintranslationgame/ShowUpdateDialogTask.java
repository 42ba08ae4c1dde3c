/*
 * Sets up ServerRequestTask's shared progress dialog as an indeterminate prompt, with its title
 * and message taken from string resources, and shows it.
 */
package com.da.software.lostintranslationgame;

final class ShowUpdateDialogTask implements Runnable {
    @Override
    public void run() {
        try {
            ServerRequestTask.progressDialog.setIndeterminate(true);

            String updating = ServerRequestTask.appContext.getResources().getString(R.string.Dialog_Updating);
            ServerRequestTask.progressDialog.setTitle(updating);
            String attendere = ServerRequestTask.appContext.getResources().getString(R.string.Dialog_Attendere);
            ServerRequestTask.progressDialog.setMessage(attendere);
            ServerRequestTask.progressDialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
