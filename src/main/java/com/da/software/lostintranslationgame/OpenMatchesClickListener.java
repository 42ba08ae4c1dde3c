/*
 * Click handler on TabelloneActivity that shows a loading dialog, then opens PartiteActivity with
 * the static nickname and level and closes the current screen.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

class OpenMatchesClickListener implements android.view.View.OnClickListener {

    final TabelloneActivity tabelloneActivity;

    OpenMatchesClickListener(TabelloneActivity tabelloneActivity) {
        this.tabelloneActivity = tabelloneActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            // The dialog is built from the listener's activity but reads its strings through the
            // static TabelloneActivity.context, so that context must already be set.
            ProgressDialog progressDialog = new ProgressDialog(tabelloneActivity, R.style.StyledDialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setTitle(TabelloneActivity.context.getResources().getString(R.string.Dialog_Loading));
            progressDialog.setMessage(TabelloneActivity.context.getResources().getString(R.string.Dialog_Attendere));
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(tabelloneActivity, PartiteActivity.class);
        intent.putExtra("SNickname", TabelloneActivity.nickname);
        intent.putExtra("Livello", TabelloneActivity.level);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tabelloneActivity.startActivity(intent);
        tabelloneActivity.overridePendingTransition(0, 0);
        // Finishing the activity removes TabelloneActivity from the back stack, so Back from
        // PartiteActivity does not return to it.
        tabelloneActivity.finish();
    }
}
