/*
 * Click handler on NewTabelloneActivity that shows a loading dialog and opens
 * ListaPartiteActivity, passing the static nickname and level1 as "SNickname" and "Livello".
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

class OpenMatchListClickListener implements android.view.View.OnClickListener {

    final NewTabelloneActivity newTabelloneActivity;

    OpenMatchListClickListener(NewTabelloneActivity newTabelloneActivity) {
        this.newTabelloneActivity = newTabelloneActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            ProgressDialog progressDialog = new ProgressDialog(newTabelloneActivity, R.style.StyledDialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setTitle(NewTabelloneActivity.appContext.getResources().getString(R.string.Dialog_Loading));
            progressDialog.setMessage(NewTabelloneActivity.appContext.getResources().getString(R.string.Dialog_Attendere));
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike the chat listener, this one passes no match id, only the user's identity.
        Intent list = new Intent(newTabelloneActivity, ListaPartiteActivity.class);
        list.putExtra("SNickname", NewTabelloneActivity.nickname);
        list.putExtra("Livello", NewTabelloneActivity.level1);
        // If ListaPartiteActivity is already in the task, CLEAR_TOP brings that instance forward
        // and drops the activities above it.
        list.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        newTabelloneActivity.startActivity(list);
        newTabelloneActivity.overridePendingTransition(0, 0);
    }
}
