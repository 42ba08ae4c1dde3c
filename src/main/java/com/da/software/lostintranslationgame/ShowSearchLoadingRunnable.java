/*
 * Shows the opponent search screen's shared static progress dialog as an indeterminate loading
 * indicator, with its title and message read from string resources through the static app context.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;

/**
 * Any Exception, for example from a null dialog or context or a failing show, is caught and its
 * stack trace printed, so none reaches the caller.
 */
class ShowSearchLoadingRunnable implements Runnable { final RicercaAvversarioActivity searchActivity; ShowSearchLoadingRunnable(final RicercaAvversarioActivity searchActivity) { super(); this.searchActivity = searchActivity; } @Override public void run() { try { RicercaAvversarioActivity.progressDialog.setIndeterminate(true); final ProgressDialog progressDialog = RicercaAvversarioActivity.progressDialog; final String string = RicercaAvversarioActivity.appContext.getResources().getString(R.string.Dialog_Loading); progressDialog.setTitle(string); final ProgressDialog progressDialog2 = RicercaAvversarioActivity.progressDialog; final String string2 = RicercaAvversarioActivity.appContext.getResources().getString(R.string.Dialog_Attendere); progressDialog2.setMessage(string2); RicercaAvversarioActivity.progressDialog.show(); } catch (Exception ex) { ex.printStackTrace(); } } }
