/*
 * Opens the match list from the chat screen: it shows an indeterminate loading dialog, then starts
 * ListaPartiteActivity with the nickname and level read from ChatActivity's static fields.
 * FLAG_ACTIVITY_CLEAR_TOP is set, and the transition animation is turned off.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

/**
 * A failure while building or showing the dialog is only printed, so the screen switch still
 * happens; the dialog itself is never dismissed here.
 */
class ChatOpenMatchListClickListener implements View.OnClickListener { final ChatActivity chatActivity; ChatOpenMatchListClickListener(ChatActivity chatActivity) { super(); this.chatActivity = chatActivity; } @Override public void onClick(final View view) { try { final ProgressDialog progressDialog = new ProgressDialog(this.chatActivity, R.style.StyledDialog); progressDialog.setIndeterminate(true); progressDialog.setTitle(this.chatActivity.getResources().getString(R.string.Dialog_Loading)); progressDialog.setMessage(this.chatActivity.getResources().getString(R.string.Dialog_Attendere)); progressDialog.show(); } catch (Exception ex) { ex.printStackTrace(); } final Intent intent = new Intent(this.chatActivity, ListaPartiteActivity.class); intent.putExtra("SNickname", ChatActivity.nickname); intent.putExtra("Livello", ChatActivity.level); intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); this.chatActivity.startActivity(intent); this.chatActivity.overridePendingTransition(0, 0); } }
