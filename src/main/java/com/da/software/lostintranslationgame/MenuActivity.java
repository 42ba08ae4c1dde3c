/*
 * Runs the game's main menu. onCreate reads the nickname and level from the launching intent,
 * makes the window fullscreen, signs in anonymously with Firebase, measures the screen,
 * reschedules an alarm and probes the network, and opens the local settings database. It then
 * either sends a first-time online user to the language-choice screen or fills the menu list.
 * Static fields such as nickname, livello, the network flags, the screen size, database and
 * appContext hold state that persists across calls, and the listener objects built here each
 * receive this activity. showAds comes from the "Start" extra or from first-launch setup, and it
 * gates consent, interstitial ads and the dictionary sync run in onResume.
 */
package com.da.software.lostintranslationgame;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;

public class MenuActivity extends Activity {

	/**
	 * Defaults until onCreate reads the real display size; showLevelDialog sizes its dialog from
	 * these values.
	 */
	static int screenWidth = 480, screenHeight = 800;
	/**
	 * Left margin applied to both dialog buttons; onCreate raises it to 80 when the screen height
	 * is over 900 pixels.
	 */
	static int buttonMargin = 20;
	/**
	 * Last training level reached, read from Record_Livello; a value of 1 or less skips the resume
	 * prompt.
	 */
	static int startLevel = 1;
	ListView listaLivelli;
    /**
     * Static, so each reassignment in onCreate or getLanguageCode replaces the helper that every
     * user of this field sees.
     */
    public static LitgDatabaseHelper database;
	static Context appContext; // Context
	FirebaseAuth firebaseAuth;
	static ProgressDialog progressDialog;
	static Alarm alarm = new Alarm();
	/**
	 * The value "U OFFLINE" marks offline mode and is checked in onCreate, onStart and
	 * syncDatabase.
	 */
	static String nickname = "";
	static int livello = 0;
	ProgressDialog loadingDialog;
	static boolean hasShownHint = false;
	static AlertDialogHelper notifier = null;
	/**
	 * These three flags are refreshed by NetworkChecker in both onCreate and onStart.
	 */
	static boolean networkAvailable = false;
	static boolean wifiConnected = false;
	static boolean serverReachable = false;
	private ConsentForm consentForm;
	static boolean showAds = false;
	static boolean isLargeScreen = false;
	static int fontSize = 16;
	/**
	 * Cleared by the first requestConsent call, so consent info is requested at most once per
	 * activity instance.
	 */
	boolean consentPending = true;
	String logTag = MenuActivity.class.getSimpleName();
	static boolean consentEnabled = true;
	private InterstitialAd interstitialAd;
	boolean firstLaunch = true;

	/**
	 * Icons for the six menu rows, in the same order as the label array built at the end of
	 * onCreate.
	 */
	Integer[] immagini = {
			R.drawable.play_now,
			R.drawable.plus,
			R.drawable.play,
			R.drawable.cup,
			R.drawable.settings,
			R.drawable.uscita
	};

	/**
	 * Margins change only when the view's layout params support them; otherwise the call does
	 * nothing. requestLayout makes the new margins take effect.
	 */
	private void setViewMargins(View view, int sinistra, int alto, int destra, int basso) {
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			p.setMargins(sinistra, alto, destra, basso);
			view.requestLayout();
		}
	}

	/**
	 * A null or empty message returns before anything is built, and only a long-duration request
	 * reaches makeText.
	 */
	static void showToast(String message, Context context, int offsetX,
						  int offsetY, boolean longDuration) {
		if (message == null)
			return;
		if (message.length() == 0)
			return;

		if (longDuration) {
			if (message.length() > 0) {
				int duration = Toast.LENGTH_LONG;
				// The toast is built but never shown.
				Toast.makeText(context, message, duration);
			}
		}
	}

	/**
	 * Scans the running services and returns true at the first one whose class name matches the
	 * given class's fully qualified name.
	 */
	private boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
	
	@Override

	public void onBackPressed()

	{
		this.runOnUiThread(new BackPressedTask(this));
		boolean isUserOffline = false;
		// The user counts as offline only when both the network flag and the wifi flag are false;
		// serverReachable is not consulted here. The nickname is cleared on that path.
		if (networkAvailable == false && wifiConnected == false) {
			isUserOffline = true;
			nickname = "";
		}
		if (isUserOffline) {
			// Offline: the process kills itself, so on this path control does not reach the finish
			// call below.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		} else
		{
			// Online: opens SpotActivity with the nickname, the level and an "Exit me" flag, with
			// no transition animation.
			Intent localIntent = new Intent(this, SpotActivity.class);
			localIntent.putExtra("SNickname", nickname);
			localIntent.putExtra("Livello", livello);
			localIntent.putExtra("Exit me", true);
			localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			overridePendingTransition(0, 0);
			startActivity(localIntent);
		}
		finish();

	}

	protected ServiceConnection serviceConnection = new MenuServiceConnection(MenuActivity.this);

	/**
	 * Reads the record level from Impostazioni. At level 1 or below it starts a training game
	 * directly; otherwise it asks whether to resume from that level.
	 */
	final void showLevelDialog() {
		appContext = this;
		try {

			String[] setting = new String[2];
			try {
				// If the query throws, setting keeps the two nulls of the new array, so parsing is
				// skipped and startLevel keeps its earlier static value.
				setting = database.queryStrings( "select ID,Record_Livello from Impostazioni ", 2);
			} catch(Exception e1) { e1.printStackTrace(); }
			if (setting[1] != null) {
				if (setting[1] != null)
					startLevel = Integer.parseInt(setting[1]);
			}

			// Values of 0 or below are clamped to 1. It then starts Game_Activity in "Allenamento"
			// mode against "COMPUTER" and closes this menu.
			if (startLevel <= 1) {
				startLevel = 1;
				Intent localIntent = new Intent(MenuActivity.this, Game_Activity.class);
				localIntent.putExtra("SNickname", nickname);
				localIntent.putExtra("aNickname", "COMPUTER");
				localIntent.putExtra("Livello", livello);
				localIntent.putExtra("TipoGame", "Allenamento");
				localIntent.putExtra("StartLivello", startLevel);
				MenuActivity.this.startActivity(localIntent);
				overridePendingTransition(0, 0);
				MenuActivity.this.finish();
			} else {
				// For example, a startLevel of 7 makes the message end in "7)? ". The positive
				// button goes to TrainingDialogListener and the blank-labelled negative button to
				// TrainingStartListener.
				AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
				builder.setTitle("Start level:");
				builder.setMessage(getString(R.string.Alert_Ultimo_Livello) + startLevel + ")? ");
				builder.setCancelable(true);
				builder.setIcon(R.drawable.pesi);
				builder.setNegativeButton("", new TrainingStartListener(this));
				builder.setPositiveButton(appContext.getString(R.string.Alert_Yes), new TrainingDialogListener(this));
				AlertDialog alertDialog = null;
				alertDialog = builder.create();
				// Below Marshmallow the dialog window is given the system-alert type.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
					alertDialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));

				// Styling follows show() because the message, title and button views looked up
				// below exist only after the dialog has been shown.
				alertDialog.show();

				alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.holo_orange_dark);
				TextView myMsg = (TextView) alertDialog.findViewById(android.R.id.message);
				myMsg.setGravity(Gravity.CENTER);
				myMsg.setTextColor(Color.WHITE);
				myMsg.setBackgroundColor(ContextCompat.getColor(appContext, android.R.color.holo_orange_dark));
				// The title and divider ids are resolved by name from the framework's resources.
				// The divider and the panels are null-checked because a given theme may not have
				// them.
				int textViewId = alertDialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
				TextView tv = (TextView) alertDialog.findViewById(textViewId);
				tv.setTextColor(appContext.getResources().getColor(R.color.white)); // set title text color
				tv.setBackgroundColor(appContext.getResources().getColor(android.R.color.holo_orange_dark));
				int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
				View divider = alertDialog.findViewById(dividerId);
				if (divider != null) {
					divider.setBackgroundColor(Color.RED);
				}
				View v = (View) alertDialog.findViewById(getResources().getIdentifier("buttonPanel", "", "android"));
				if (v != null) {
					v.setBackgroundColor(appContext.getResources().getColor(android.R.color.holo_orange_dark));
				}
				View v1 = (View) alertDialog.findViewById(getResources().getIdentifier("topPanel", "", "android"));
				if (v1 != null)
					v1.setBackgroundColor(appContext.getResources().getColor(android.R.color.holo_orange_dark));
				Button btn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

				btn.setGravity(Gravity.CENTER);
				if (btn != null) {
					btn.setTextColor(Color.GREEN);
					btn.setBackgroundColor(ContextCompat.getColor(appContext, R.color.orangelight));
					setViewMargins(btn, buttonMargin, 0, 0, 0);
				}
				Button btn1 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				btn1.setGravity(Gravity.CENTER);
				if (btn1 != null) {
					btn1.setTextColor(Color.RED);
					btn1.setBackgroundColor(ContextCompat.getColor(appContext, R.color.brown));
					setViewMargins(btn1, buttonMargin, 0, 0, 0);
				}
				// Only screens under 900 pixels tall get the window resized to 80% of the width
				// and 40% of the height; on the 480x800 default that is 384 by 320.
				if (MenuActivity.screenHeight < 900) {
					alertDialog.getWindow().setLayout((int) (0.8 * MenuActivity.screenWidth), (int) (0.4 * MenuActivity.screenHeight));
				}
			}
		} catch(Exception e) { e.printStackTrace(); }
	}

	/**
	 * Returns early unless consent and ads are both enabled and no request has been made yet.
	 * consentPending is cleared before the request, so repeat calls stop at that check.
	 */
	final void requestConsent() {

		if (consentEnabled == false)
			return;
		if (showAds == false)
			return;
		if (consentPending == false)
			return;
		consentPending = false;
		MobileAds.initialize(this, "");

		ConsentInformation consentInformation = ConsentInformation.getInstance(this);
		String[] publisherIds = {""};
		// MenuConsentListener, built with this activity, receives the result of the consent info
		// update.
		consentInformation.requestConsentInfoUpdate(publisherIds, new MenuConsentListener(this));
	}

	/**
	 * Builds a consent form that offers personalized ads, non-personalized ads and an ad-free
	 * option, with a privacy-policy URL. If the URL is malformed, privacyUrl stays null and is
	 * passed to the builder as it is. load() begins loading, MenuConsentFormCallback receives the
	 * events, and showConsentForm displays the form.
	 */
	final void createConsentForm() {
		URL privacyUrl = null;
		try {
			privacyUrl = new URL("http://www.game-dev.example/PItaliano.htm");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		consentForm = new ConsentForm.Builder(this, privacyUrl)
				.withListener(new MenuConsentFormCallback(this))
				.withPersonalizedAdsOption()
				.withNonPersonalizedAdsOption()
				.withAdFreeOption()
				.build();

		consentForm.load();
	}

	/**
	 * Displays the form only after createConsentForm has assigned one; otherwise it just logs.
	 */
	final void showConsentForm() {
		if (consentForm == null)
			Log.d(logTag, "Consent form is null");
		if (consentForm != null) {
			Log.d(logTag, "Showing consent form");
			consentForm.show();
		} else {
			Log.d(logTag, "Not Showing consent form");
		}
	}

	/**
	 * Loads the banner with the extras bundle from createAdRequestExtras, which the AdMob adapter
	 * reads. The listener is attached after loadAd is called.
	 */
	final void loadNonPersonalizedBannerAd() {

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest.Builder builder = new AdRequest.Builder();
		builder.addTestDevice("");
		builder.addNetworkExtrasBundle(AdMobAdapter.class, createAdRequestExtras());
		AdRequest adRequest = builder.build();
		mAdView.loadAd(adRequest);
		mAdView.setAdListener(new MenuNonPersonalizedBannerListener(this));
	}

	/**
	 * Makes the same banner request without the extras bundle, with MenuAdCallback as the
	 * listener.
	 */
	final void loadBannerAd() {
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest.Builder builder = new AdRequest.Builder();
		builder.addTestDevice("");
		AdRequest adRequest = builder.build();
		mAdView.loadAd(adRequest);
		mAdView.setAdListener(new MenuAdCallback(this));
	}

	/**
	 * Runs only when all three network flags are true and the user is not in offline mode. It
	 * reads the local DB_version, asks the server for newer versions and downloads the dictionary
	 * for the first version returned.
	 */
	void syncDatabase() {

		if (networkAvailable == false || wifiConnected == false || serverReachable == false || nickname.contains("U OFFLINE")) {
			return;
		}
		try {
			int localVersion = 1;
			String query = "SELECT DB_version FROM Impostazioni ";
			Cursor mCursor = database.query(query);
			if (mCursor.moveToFirst() && mCursor.getCount() > 0) {
				String dbV = mCursor.getString(0);
				// A missing or non-numeric DB_version leaves localVersion at 1.
				if (org.apache.commons.lang3.StringUtils.isNumeric(dbV)) localVersion = Integer.parseInt(dbV);
			}
			mCursor.close();
			ServerRequestTask serverRequestTask = new ServerRequestTask(this);
			String result = "";
			try {
				// For example, a local version of 3 sends "... WHERE versione > 3".
				result = serverRequestTask.sendQuery("SELECT versione FROM `litg_updatedb` WHERE versione > " + localVersion);
			} catch (ExecutionException e) {
				e.printStackTrace();
				result = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
				result = null;
			}
			if (result != null) {
				if (result.contains("versione")) {

					// Strips the "<p>OK</p>\n" marker; a bare "[]" means there is no newer
					// version, so nothing is downloaded. The array is then wrapped as {"record":
					// [...]} so parseJsonArray can take it out by the key "record".
					String cleanResult = result.replace("<p>OK</p>\n", "");
					if (cleanResult.equals("[]"))
						return;
					result = "{\"record\":" + cleanResult + "}";
					DateJsonUtils dj = new DateJsonUtils();
					JSONArray dateArray = dj.parseJsonArray(result, "record");
					// Falls back to "1" when the array is empty; otherwise it uses the versione of
					// the first element.
					String newVersion = "1";
					if (dateArray.length() > 0)
						newVersion = dateArray.getJSONObject(0).optString("versione").toString();
					downloadDictionaryUpdate(newVersion);
				}
			}
		}
		catch(Exception e) { e.printStackTrace();
		}

		// Reached after the try block even when it failed or started a download, but not after the
		// early returns. It reloads the nickname in upper case from Impostazioni.
		String[] set = database.queryStringPair("Select nickname,livello FROM Impostazioni ");
		if (set[0] != null) nickname = set[0].toUpperCase();
	}

	/**
	 * Does nothing when ads are off. A personalized request is a plain request; otherwise the same
	 * extras bundle as the non-personalized banner is added. The listener is attached after loadAd
	 * is called.
	 */
	void loadInterstitialAd(Boolean personalized) {
		if (!showAds) return;
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
		AdRequest adRequest = null;
		if (personalized) {
			AdRequest.Builder builder = new AdRequest.Builder();
			builder.addTestDevice("").addTestDevice("");
			adRequest = builder.build();
		} else {

			AdRequest.Builder builder = new AdRequest.Builder();
			builder.addTestDevice("");
			builder.addTestDevice("");
			builder.addNetworkExtrasBundle(AdMobAdapter.class, createAdRequestExtras());
			adRequest = builder.build();
		}
		if (adRequest != null)
			interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new MenuAdListener(this));
	}

	/**
	 * Shows an indeterminate horizontal progress dialog, stored in the static progressDialog, and
	 * starts DbDownloadTask for the given version. The cancel listener is given the task, so
	 * cancelling the dialog can act on the download.
	 */
	void downloadDictionaryUpdate(String newDictionaryVersion) {
		progressDialog = new ProgressDialog(MenuActivity.this);
		progressDialog.setMessage("Download dictionary update");
		progressDialog.setIndeterminate(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		progressDialog.setCancelable(true);
		// execute this when the downloader must be fired
		final DbDownloadTask downloadTask = new DbDownloadTask(MenuActivity.this, progressDialog, newDictionaryVersion);
		downloadTask.execute("http://www.game-dev.example/litgdb_new.db");

		progressDialog.setOnCancelListener(new MenuCancelListener(this,downloadTask));

	}

	/**
	 * Same scan as isServiceRunning, with the service class name written as a string literal.
	 */
	public boolean isGameServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.da.software.lostintranslationgame.LitgService".equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shows the ad only if it has loaded; interstitialAd stays null until loadInterstitialAd runs
	 * with ads enabled.
	 */
	public void showInterstitialAd() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	/**
	 * Reopens the database, replacing the static helper, and maps the user_default setting to a
	 * language-pair string. The index defaults to 20 when the column is null or the read fails.
	 * The result always has "->" between its two parts.
	 */
	public String getLanguageCode() {
		try {
		    appContext = this;
			database = new LitgDatabaseHelper(appContext);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		try {
			database.openDatabase();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		int sourceLangIndex=20;

		try {
			String[] set = database.queryStringPair("Select audio,user_default FROM Impostazioni ");
			if (set != null)
				if (set[1] != null)
					sourceLangIndex = Integer.parseInt(set[1]);
		} catch (Exception ec) {
			ec.printStackTrace();
		}
		String fromLang = "";
		String toLang = "";
		// Indexes not listed leave both parts at their starting values.
		switch (sourceLangIndex) {
			case 10:
				fromLang = "";
				toLang = "";
				break;

			case 1:
				toLang = "";
				break;

			case 2:
				break;

			case 12:
				fromLang = "";
				break;

			case 21:
				fromLang = "";
				toLang = "";
				break;

			case 20:
				fromLang = "";
				toLang = "";
				break;

			default:
				break;

		}
		return fromLang+"->"+toLang;
	}

	/**
	 * A bundle with one string entry set to "1", passed to the AdMob adapter for non-personalized
	 * requests.
	 */
	public Bundle createAdRequestExtras() {
		Bundle extras = new Bundle();
		extras.putString("", "1");

		return extras;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			// All of onCreate runs in one try block: any exception is printed and the rest of the
			// setup is skipped.
			super.onCreate(savedInstanceState);

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			Intent intent1 = getIntent();
			nickname = intent1.getStringExtra("SNickname");
			livello = intent1.getIntExtra("Livello", 0);
			String Start = intent1.getStringExtra("Start");
			// requestWindowFeature has to run before setContentView, which comes further down.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// Below API 16 the window flag makes it fullscreen; from 16 on, the decor view's
			// system UI flag does. onResume and onStart repeat this.
			if (Build.VERSION.SDK_INT < 16) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				View decorView = getWindow().getDecorView();
				int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
				decorView.setSystemUiVisibility(uiOptions);
			}
			setContentView(R.layout.activity_menu);
			appContext = this;
			firebaseAuth = FirebaseAuth.getInstance();
			// Anonymous Firebase sign-in; AnonymousSignInListener handles the completion.
			firebaseAuth.signInAnonymously()
					.addOnCompleteListener(this, new AnonymousSignInListener(this));

			Display display = getWindowManager().getDefaultDisplay();
			// Pixel dimensions of the display. A height over 900 raises buttonMargin to 80.
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
			if (screenHeight > 900) buttonMargin = 80;
			Context context = getApplicationContext();
			// Cancelling before scheduling leaves only the newly scheduled alarm in place.
			alarm.cancelAlarm(context);

			alarm.scheduleAlarm(context);
			// Subscribes this device to the FCM topic "all".
			FirebaseMessaging.getInstance().subscribeToTopic("all");

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Diagonal in inches from pixels divided by dpi. For example, 1080x1920 at 480 dpi
			// gives 2.25 and 4 inches, a diagonal of about 4.59, so the screen is not large. At
			// 6.5 inches or more, fontSize becomes 25.
			double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
			double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
			double screenInches = Math.sqrt(x + y);
			if (screenInches >= 6.5) isLargeScreen = true;
			else isLargeScreen = false;

			if (isLargeScreen) fontSize = 25;

			// Stops and clears MainActivity's shared timer.
			if (MainActivity.timer != null) {
				MainActivity.timer.cancel();
				MainActivity.timer.purge();
				MainActivity.timer = null;
			}

			// These checks run on the calling thread; the reachability probe waits up to 5000 ms.
			NetworkChecker networkChecker = new NetworkChecker(MenuActivity.appContext);
			networkAvailable = networkChecker.isNetworkAvailable();
			wifiConnected = networkChecker.isNetworkConnecting();

			int timeOut = 5000;
			serverReachable = networkChecker.isInternetReachable(timeOut);

			MenuActivity.this.overridePendingTransition(0, 0);

			notifier = new AlertDialogHelper(appContext);

			// showAds is true only when the "Start" extra contains "true".
			if (Start != null) showAds = Start.contains("true");
			else showAds = false;

			try {
				// If opening fails, the error is only printed and database keeps whatever value it
				// had before.
				database = new LitgDatabaseHelper(appContext);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			try {
				database.openDatabase();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			if (loadingDialog != null) {
				loadingDialog.hide();
				loadingDialog.cancel();
			}

			// Any failed network check forces offline mode with nickname "U OFFLINE" and level 1.
			if (networkAvailable == false || wifiConnected == false || serverReachable == false) {
				showToast("No internet connection. You can only play in training mode.", appContext, 20, 20, true);
				nickname = "U OFFLINE";
				livello = 1;
			}
			if (nickname.equals("")) {
				nickname = "U OFFLINE";
				livello = 1;
			}
			try {
				// A null ID_Annuncio marks the first launch. For an online user, ads are turned
				// on, columns are added, ID_Annuncio is set to 0, the user is registered, the app
				// goes to SceltaLingua, and onCreate returns before building the menu.
				String[] set = database.queryStringPair("Select ID_Annuncio,notifiche FROM Impostazioni ");
				if (set != null) {
					if (set[0] == null && !nickname.contains("U OFFLINE")) {
						showAds = true;
						// Each ALTER has its own try with an empty catch, so a column that already
						// exists does not stop the other statements.
						try {
							database.executeSql("ALTER TABLE Impostazioni ADD NP int DEFAULT 0");
						} catch (Exception e3) {
						}
						try {
							database.executeSql("ALTER TABLE Impostazioni ADD Record_Punti int DEFAULT 0");
						} catch (Exception e2) {
						}
						try {
							database.executeSql("ALTER TABLE Impostazioni ADD Record_Livello int DEFAULT 1");
						} catch (Exception e1) {
						}
						database.executeSql("UPDATE Impostazioni Set ID_Annuncio=0");

						// Registration happens only with a non-empty FCM token. The record holds
						// the nickname, the token, a time formatted as dd/MM/yyyy hh:mm (12-hour),
						// the display country, the app version ("2.5" if the package lookup
						// fails), the language pair and the device name.
						String deviceToken = FirebaseInstanceId.getInstance().getToken();
						{
							if (deviceToken != null && deviceToken.equals("") == false) {

								FcmMessenger messenger = new FcmMessenger(appContext);

								String imei = messenger.getAndroidId(appContext);
								SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm");

								Calendar calendar = Calendar.getInstance();
								calendar.setTime(new Date());
								String desDate = sdf.format(calendar.getTime()).toString();
								String version = "";
								try {
									PackageInfo pinfo = getPackageManager().getPackageInfo("com.da.software.lostintranslationgame", 0);
									version = pinfo.versionName;
								} catch (PackageManager.NameNotFoundException e) {
									version = "2.5";
									e.printStackTrace();
								}
								String country = appContext.getResources().getConfiguration().locale.getDisplayCountry();

								// getLanguageCode also reopens the database and replaces the
								// static helper.
								String userLang = getLanguageCode();
								String cell = messenger.getDeviceName();
								UserInfo userInfo = new UserInfo(nickname, deviceToken, desDate, country, version, userLang, cell);
								messenger.saveUserData(userInfo, nickname);
								firstLaunch = true;
							}
						}

						firstLaunch = true;
						Intent intent = new Intent(MenuActivity.this, SceltaLingua.class);

						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("SNickname", nickname);
						intent.putExtra("Livello", livello);
						intent.putExtra("Help", "help1");
						MenuActivity.this.overridePendingTransition(0, 0);
						// This menu is finished before the language screen starts, and the new
						// intent carries FLAG_ACTIVITY_CLEAR_TOP.
						MenuActivity.this.finish();

						MenuActivity.this.startActivity(intent);
						MenuActivity.this.overridePendingTransition(0, 0);
						return;

					}
					else {
						// A non-numeric ID_Annuncio throws here and goes to the catch below, so
						// firstLaunch keeps its default of true.
						int showA = Integer.parseInt(set[0]);
						firstLaunch = false;
					}

				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				// Falls back to the locally saved nickname (index 0) and level (index 1); any
				// failure forces offline mode.
				if (nickname == null || nickname.equals("")) {
					String[] local_settings = database.loadSettings();
					if (local_settings[0] != null)
						nickname = local_settings[0].toUpperCase();

					if (local_settings[1] != null)
						livello = Integer.parseInt(local_settings[1]);
				}
			} catch (Exception e2) {
				nickname = "U OFFLINE";
				livello = 1;
			}
			String nuovaPartita = getResources().getString(R.string.Inizia_una_nuova_partita);
			String partiteCorso = getResources().getString(R.string.Partite_in_corso);
			String Classifica = getResources().getString(R.string.Classifica);
			String Options = getResources().getString(R.string.Opzioni);
			String uscita = getResources().getString(R.string.Uscita);
			String play = getResources().getString(R.string.gioca);
			// Label order matches the immagini icon order.
			String[] values = new String[]{play, nuovaPartita, partiteCorso, Classifica, Options, uscita};
			ButtonListAdapter adapter = new ButtonListAdapter(this, values, immagini, false);
			listaLivelli = (ListView) findViewById(R.id.list);
			listaLivelli.setAdapter(adapter);

			// MenuItemClickListener handles row clicks.
			listaLivelli.setOnItemClickListener(new MenuItemClickListener(this));
		}
		catch(Exception e) {
			String msg = e.getMessage();
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			boolean running = isGameServiceRunning();
			running = isServiceRunning(LostInTranslationService.class);
		} catch(Exception e) {e.printStackTrace();}
		if (loadingDialog != null) {
			loadingDialog.hide();
			loadingDialog.cancel();
		}
		if (Build.VERSION.SDK_INT < 16) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);
		}

		Handler handler = new Handler();
		// DelayedMenuInitTask runs on the main thread 1000 ms after onResume.
		final Runnable r = new DelayedMenuInitTask(this);

		handler.postDelayed(r, 1000);

		// With ads enabled, the dictionary version sync runs on each resume.
		if (showAds) {
			syncDatabase();
			if (showAds) {
				Intent intent = new Intent(MenuActivity.this, MenuActivity.class);
				intent.putExtra("SNickname", nickname);
				intent.putExtra("Livello", livello);
				intent.putExtra("Start", "true");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				MenuActivity.this.overridePendingTransition(0, 0);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (Build.VERSION.SDK_INT < 16) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);
		}
		appContext = this;

		// Re-probes the network. If the server is reachable while the user is in offline mode, the
		// saved nickname and level are restored from loadSettings.
		NetworkChecker networkChecker = new NetworkChecker(MenuActivity.appContext);
		networkAvailable = networkChecker.isNetworkAvailable();
		wifiConnected = networkChecker.isNetworkConnecting();
		int timeOut = 5000;
		serverReachable = networkChecker.isInternetReachable(timeOut);
		if (serverReachable && nickname.equals("U OFFLINE")) {
			try {
				String[] settings = database.loadSettings();
				if (settings[0] != null)
					nickname = settings[0].toUpperCase();
				if (settings[1] != null)
					livello = Integer.parseInt(settings[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			boolean running = isGameServiceRunning();

			running = isServiceRunning(LostInTranslationService.class);
		} catch (Exception e) {
		}
		try {
			// An ID_Annuncio of 1 shows the language tip once. It is set to 2 before the alert, so
			// later starts skip it; other values show nothing.
			String[] set = database.queryStringPair("Select ID_Annuncio,notifiche FROM Impostazioni ");
			if (set[0] != null) {
				int showA = Integer.parseInt(set[0]);
				if (showA == 1) {
					database.executeSql("UPDATE Impostazioni Set ID_Annuncio=2");
					String tip = getResources().getString(R.string.Tips_Lingua);
					notifier.showAlert("Tips:", tip, R.drawable.italia, false, null);
				}

			}
		} catch (Exception e) {
			// The exception message goes to showToast, which returns early on a null message.
			showToast(e.getMessage(), appContext, 20, 20, false);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

	}


	public void startService(View view) {
	}

	// Method to stop the service
	public void stopService(View view) {

		// Stops LostInTranslationService.
		stopService(new Intent(this, LostInTranslationService.class));
	}

}
