/*
 * Click handler that shows a loading dialog and opens ChatActivity for the current match of
 * NewTabelloneActivity. It reads that activity's static nickname, level, match id and both player
 * nicknames, which must be set before a click.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

class OpenChatClickListener implements android.view.View.OnClickListener {

    final NewTabelloneActivity newTabelloneActivity;

    OpenChatClickListener(NewTabelloneActivity newTabelloneActivity) {
        this.newTabelloneActivity = newTabelloneActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            // The dialog is not stored anywhere, so this handler never dismisses it. A failure to
            // show it is only printed, and navigation still happens.
            ProgressDialog progressDialog = new ProgressDialog(newTabelloneActivity, R.style.StyledDialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setTitle(NewTabelloneActivity.appContext.getResources().getString(R.string.Dialog_Loading));
            progressDialog.setMessage(NewTabelloneActivity.appContext.getResources().getString(R.string.Dialog_Attendere));
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent list = new Intent(newTabelloneActivity, ChatActivity.class);
        list.putExtra("SNickname", NewTabelloneActivity.nickname);
        list.putExtra("Livello", NewTabelloneActivity.level1);
        list.putExtra("id_partita", NewTabelloneActivity.matchId);
        // The chat partner is whichever player is not the user. With nickname "ann", nickname1
        // "ann" and nickname2 "bob", aNickname is "bob".
        if (!NewTabelloneActivity.nickname.equals(NewTabelloneActivity.nickname2)) list.putExtra("aNickname", NewTabelloneActivity.nickname2);
        else list.putExtra("aNickname", NewTabelloneActivity.nickname1);
        // CLEAR_TOP means that if ChatActivity is already in the task, the activities above it are
        // removed rather than a second copy being stacked.
        list.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        newTabelloneActivity.startActivity(list);
        newTabelloneActivity.overridePendingTransition(0, 0);
    }
}
