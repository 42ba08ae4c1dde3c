/*
 * Picks the next screen once the start animation ends. When offline it goes straight to a
 * training-mode menu. When online it syncs user status and checks the app version, and it may stop
 * on an update prompt. Otherwise it starts anonymous Firebase sign-in and looks up the device's
 * Android ID on the server to choose LoginActivity, AccessoActivity or an offline menu. It reads
 * MainActivity's static connectivity flags and writes statics such as appContext,
 * installedVersion, savedVersion and updateAvailable, then finishes this activity once the next
 * one starts.
 */
package com.da.software.lostintranslationgame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.concurrent.ExecutionException;

class MainActivityAnimationEndListener extends AnimatorListenerAdapter {
	final MainActivity mainActivity;

	MainActivityAnimationEndListener(final MainActivity mainActivity) {
		super();
		this.mainActivity = mainActivity;
	}

	@Override
	public void onAnimationEnd(final Animator animator) {
		super.onAnimationEnd(animator);
		MainActivity.appContext = this.mainActivity;
		Intent intent = null;
		// All three connectivity flags must be true for the online path; any false one leads to
		// the offline branch at the end.
		if (MainActivity.connected && MainActivity.networkConnecting && MainActivity.internetReachable) {
			this.mainActivity.runOnUiThread(new ConnectingDialogRunnable(this));
			if (MainActivity.connected && MainActivity.networkConnecting && MainActivity.internetReachable) {
				try {
					// Sync failures are only logged and startup continues.
					this.mainActivity.syncUserStatus();
				}
				catch (ExecutionException ex) {
					ex.printStackTrace();
				}
				catch (InterruptedException ex2) {
					ex2.printStackTrace();
				}
			}
			try {
				MainActivity.appContext = this.mainActivity;
				// Any exception reading the package info or the version file is swallowed, so
				// installedVersion and savedVersion keep their previous values.
				final PackageInfo packageInfo = this.mainActivity.getPackageManager().getPackageInfo("com.da.software.lostintranslationgame", 0);
				MainActivity.installedVersion = packageInfo.versionName;
				MainActivity.savedVersion = this.mainActivity.readVersionFile(MainActivity.appContext);
			}
			catch (Exception ex3) {
			}
			// Equal installed and saved versions mean no update; otherwise the remote check runs
			// only while online and when updateChecked is not yet set.
			if (MainActivity.installedVersion.equals(MainActivity.savedVersion)) {
				MainActivity.updateAvailable = false;
			}
			else if (MainActivity.connected && MainActivity.networkConnecting && MainActivity.internetReachable && !MainActivity.updateChecked) {
				try {
					// get() blocks until the task returns its result; if it throws,
					// updateAvailable keeps its earlier value.
					MainActivity.updateAvailable = this.mainActivity.new VersionCheckTask().execute(new Void[0]).get();
				}
				catch (ExecutionException | InterruptedException ex4) {
					ex4.printStackTrace();
				}
			}
			// With an update pending, the timer and loading dialog are stopped and a prompt is
			// shown instead; every exit from this block returns, so no activity is started and
			// this one is not finished here.
			if (MainActivity.updateAvailable) {
				if (MainActivity.timer != null) {
					MainActivity.timer.purge();
					MainActivity.timer.cancel();
				}
				if (MainActivity.loadingDialog != null) {
					MainActivity.loadingDialog.hide();
				}
				try {
					final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.mainActivity);
					alertDialogBuilder.setTitle("New update available:");
					alertDialogBuilder.setMessage(this.mainActivity.getString(R.string.Alert_Update_Google));
					alertDialogBuilder.setCancelable(true);
					alertDialogBuilder.setIcon(R.drawable.xplay);
					alertDialogBuilder.setNegativeButton("NO", new RestartMainDialogListener(this));
					alertDialogBuilder.setPositiveButton(MainActivity.appContext.getString(R.string.Alert_Yes), new UpdateConfirmClickListener(this));
					MainActivity.appContext = this.mainActivity;
					final Display defaultDisplay = this.mainActivity.getWindowManager().getDefaultDisplay();
					final int width = defaultDisplay.getWidth();
					final int height = defaultDisplay.getHeight();
					// n is the left margin given to both dialog buttons: 80 when the display is
					// taller than 900 pixels, else 20.
					int n = 20;
					if (height > 900) {
						n = 80;
					}
					final AlertDialog dialog = alertDialogBuilder.create();
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					}
					// The dialog's views are looked up only after show(), once its content exists;
					// platform ids such as alertTitle, titleDivider, buttonPanel and topPanel are
					// resolved by name, and several are null-checked.
					dialog.show();
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.holo_orange_dark);
					final TextView textView = (TextView) dialog.findViewById(android.R.id.message);
					textView.setGravity(Gravity.CENTER);
					textView.setTextColor(Color.WHITE);
					textView.setBackgroundColor(ContextCompat.getColor(MainActivity.appContext, android.R.color.holo_orange_dark));
					final TextView textView2 = (TextView) dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
					textView2.setTextColor(MainActivity.appContext.getResources().getColor(R.color.white));
					textView2.setBackgroundColor(MainActivity.appContext.getResources().getColor(android.R.color.holo_orange_dark));
					final View viewById = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
					if (viewById != null) {
						viewById.setBackgroundColor(Color.RED);
					}
					final View viewById2 = dialog.findViewById(this.mainActivity.getResources().getIdentifier("buttonPanel", "id", "android"));
					if (viewById2 != null) {
						viewById2.setBackgroundColor(MainActivity.appContext.getResources().getColor(android.R.color.holo_orange_dark));
					}
					final View viewById3 = dialog.findViewById(this.mainActivity.getResources().getIdentifier("topPanel", "id", "android"));
					if (viewById3 != null) {
						viewById3.setBackgroundColor(MainActivity.appContext.getResources().getColor(android.R.color.holo_orange_dark));
					}
					final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
					button.setGravity(Gravity.CENTER);
					if (button != null) {
						button.setTextColor(Color.GREEN);
						button.setBackgroundColor(ContextCompat.getColor(MainActivity.appContext, R.color.orangelight));
						this.mainActivity.setViewMargins(button, n, 0, 0, 0);
					}
					final Button button2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
					button2.setGravity(Gravity.CENTER);
					if (button2 != null) {
						button2.setTextColor(Color.RED);
						button2.setBackgroundColor(ContextCompat.getColor(MainActivity.appContext, R.color.brown));
						this.mainActivity.setViewMargins(button2, n, 0, 0, 0);
					}
					// Only displays under 900 pixels tall get a resized window, 80% by 40% of the
					// screen; e.g. 1280x800 gives 1024x320. At exactly 900 the margin stays 20 and
					// no resize happens.
					if (height >= 900) {
						return;
					}
					dialog.getWindow().setLayout((int)(width * 0.8), (int)(height * 0.4));
					return;
				}
				catch (Exception ex7) {
					ex7.printStackTrace();
					return;
				}
			}
			// The Android ID serves as the account key, passed both as the query's email parameter
			// and as the email extra.
			final String androidId = Settings.Secure.getString(MainActivity.appContext.getContentResolver(), "android_id");
			// These Firebase calls only start token retrieval and anonymous sign-in; their results
			// are not awaited or kept.
			FirebaseInstanceId.getInstance().getToken();
			FirebaseAuth.getInstance().signInAnonymously();
			final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
			if (user != null) {
				user.getUid();
			}
			this.mainActivity.auth.signInAnonymously();
			final String query = "SELECT nickname,livello,vinte,perse,pareggiate,punti,avatar,server,NP,Record_Punti,Record_Livello FROM `litg_user` where email = ?";
			// response stays empty when offline or when sendQuery throws, which leads to the
			// no-connection branch.
			String response = "";
			if (MainActivity.connected && MainActivity.networkConnecting && MainActivity.internetReachable) {
				try {
					response = new ServerRequestTask(this.mainActivity).sendQuery(query, androidId);
				}
				catch (ExecutionException ex8) {
					ex8.printStackTrace();
				}
				catch (InterruptedException ex9) {
					ex9.printStackTrace();
				}
			}
			// A successful reply carries a <p>OK</p> marker line, which is stripped to leave a
			// JSON array.
			if (response.indexOf("<p>OK</p>") >= 0) {
				final String json = response.replace("<p>OK</p>\n", "");
				// An empty array, or one that yields no records once wrapped as a record field,
				// means no account and opens LoginActivity; otherwise AccessoActivity opens.
				if (json.equals("[]")) {
					intent = new Intent(this.mainActivity, LoginActivity.class);
				}
				else if (new DateJsonUtils().parseJsonArray("{\"record\":" + json + "}", "record").length() <= 0) {
					intent = new Intent(this.mainActivity, LoginActivity.class);
				}
				else {
					intent = new Intent(this.mainActivity, AccessoActivity.class);
				}
				intent.putExtra("email", androidId);
				intent.putExtra("passwd", "x");
				intent.putExtra("new", "newuser");
			}
			else {
				// Without the OK marker the user is warned by a dialog and a message and sent to
				// the menu as U OFFLINE at level 1.
				new AlertDialogHelper(this.mainActivity).showAlert("ATTENZIONE:", "No internet connection.", R.drawable.questionmark, true, null);
				MainActivity.showMessage("No internet connection.", this.mainActivity, 20, 20, true);
				intent = new Intent(this.mainActivity, MenuActivity.class);
				intent.putExtra("SNickname", "U OFFLINE");
				intent.putExtra("Livello", 1);
			}
			// CLEAR_TOP is set only on the online path; the offline branch below starts the menu
			// without it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		else {
			// Unlike the failed-lookup case, this branch also stores the offline nickname and
			// level in MainActivity's statics.
			MainActivity.appContext = this.mainActivity;
			MainActivity.showMessage("No Internet connection. You can only play in training mode.", MainActivity.appContext, 20, 20, true);
			MainActivity.nickname = "U OFFLINE";
			MainActivity.level = 1;
			intent = new Intent(this.mainActivity, MenuActivity.class);
			intent.putExtra("SNickname", "U OFFLINE");
			intent.putExtra("Livello", 1);
		}
		this.mainActivity.startActivity(intent);
		this.mainActivity.overridePendingTransition(0, 0);
		// Finishing after the transition keeps this activity out of the back stack.
		this.mainActivity.finish();
	}
}
