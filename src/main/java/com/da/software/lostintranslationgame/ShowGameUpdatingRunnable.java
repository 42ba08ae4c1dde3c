package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;

class ShowGameUpdatingRunnable implements Runnable { final Game_Activity gameActivity; ShowGameUpdatingRunnable(Game_Activity gameActivity) { super(); this.gameActivity = gameActivity; } @Override public void run() { try { Game_Activity.progressDialog.setIndeterminate(true); final ProgressDialog progressDialog = Game_Activity.progressDialog; final String string = this.gameActivity.getResources().getString(R.string.Dialog_Updating); progressDialog.setTitle(string); final ProgressDialog progressDialog2 = Game_Activity.progressDialog; final String string2 = this.gameActivity.getResources().getString(R.string.Dialog_Attendere); progressDialog2.setMessage(string2); Game_Activity.progressDialog.show(); } catch (Exception ex) { ex.printStackTrace(); } } }
