/*
 * Click handler that pages forward through a list of ten entries per page by relaunching
 * ClassificaActivity with the next page number, or hides the next button when no later page
 * exists.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

/**
 * Example: page 2 with userCount 35 gives (2+1)*10 = 30 < 35, so the static page becomes 3 before
 * the intent is built and the new activity receives 3; with userCount 30 the button is hidden
 * instead. A failing progress dialog is only logged so navigation still happens, and NO_HISTORY
 * keeps the started page out of the back stack.
 */
class ClassificaPageNextClickListener implements View.OnClickListener { final ClassificaActivity classificaActivity; final Button nextButton; ClassificaPageNextClickListener(ClassificaActivity classificaActivity, Button nextButton) { super(); this.classificaActivity = classificaActivity; this.nextButton = nextButton; } @Override public void onClick(final View view) { if ((ClassificaActivity.page + 1) * 10 < ClassificaActivity.userCount) { try { final ProgressDialog progressDialog = new ProgressDialog(this.classificaActivity, R.style.StyledDialog); progressDialog.setIndeterminate(true); progressDialog.setTitle(this.classificaActivity.getResources().getString(R.string.Dialog_Loading)); progressDialog.setMessage(this.classificaActivity.getResources().getString(R.string.Dialog_Attendere)); progressDialog.show(); } catch (Exception ex) { ex.printStackTrace(); } ++ClassificaActivity.page; final Intent intent = new Intent(this.classificaActivity.getBaseContext(), ClassificaActivity.class); intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); intent.putExtra("SNickname", ClassificaActivity.nickname); intent.putExtra("Livello", ClassificaActivity.level); intent.putExtra("pagina", ClassificaActivity.page); this.classificaActivity.startActivity(intent); this.classificaActivity.overridePendingTransition(0, 0); } else { this.nextButton.setVisibility(View.INVISIBLE); } } }
