/*
 * Runnable that shows a loading dialog for the activity of an OpenDettaglioClickListener and
 * stores it in that activity's progressDialog field.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;

class ShowTabelloneProgressTask implements Runnable {

    final OpenDettaglioClickListener tabelloneHolder;

    ShowTabelloneProgressTask(OpenDettaglioClickListener tabelloneHolder) {
        this.tabelloneHolder = tabelloneHolder;
    }

    @Override
    public void run() {
        try {
            ProgressDialog progressDialog = new ProgressDialog(tabelloneHolder.activity, R.style.StyledDialog);
            progressDialog.setIndeterminate(true);
            // The strings come from the static TabelloneActivity.context, not from the holder's
            // activity, so that context must be set.
            progressDialog.setTitle(TabelloneActivity.context.getResources().getString(R.string.Dialog_Loading));
            progressDialog.setMessage(TabelloneActivity.context.getResources().getString(R.string.Dialog_Attendere));
            progressDialog.show();
            // Assigned only after show() succeeds, so if building or showing the dialog throws,
            // the field keeps its previous value.
            tabelloneHolder.activity.progressDialog = progressDialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
