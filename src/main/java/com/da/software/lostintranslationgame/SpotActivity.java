/*
 * On creation it reads the nickname and level from the intent, opens the local database and stores
 * the network checks in static flags. It then posts SpotOfflineRunnable to the UI thread and
 * schedules a Timer that ends the process after 10 seconds. It makes a banner AdView its whole
 * content and loads an interstitial with SpotAdCloseListener as its listener. syncDictionary
 * compares the local DB_version with the server's and starts DbDownloadTask when a newer one
 * exists.
 */
package com.da.software.lostintranslationgame;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;

/**
 Schermata di uscita: sincronizza, mostra lo spot e chiude l'app.
 */
public class SpotActivity extends Activity {
	static Timer timer;
	static TimerTask timerTask;
	static String nickname = "";
	static int level = 1;
	static boolean networkAvailable = false, wifiConnected = false, serverReachable = false;
	public static LitgDatabaseHelper database;
	private InterstitialAd interstitialAd;
	protected ServiceConnection serviceConnection = new SpotServiceConnection(SpotActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		nickname = intent.getStringExtra("SNickname");
		// A missing SNickname extra becomes an empty string rather than null.
		if (nickname == null) nickname = "";
		level = intent.getIntExtra("Livello", 1);
		try {
			database = new LitgDatabaseHelper(this);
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
		NetworkChecker networkChecker = new NetworkChecker(this);
		networkAvailable = networkChecker.isNetworkAvailable();
		wifiConnected = networkChecker.isNetworkConnecting();
		serverReachable = networkChecker.isInternetReachable(5000);
		// ultima sincronizzazione prima di uscire
		runOnUiThread(new SpotOfflineRunnable(this));

		// se lo spot non arriva l'app si chiude comunque
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		};
		// Fires 10000 ms after onCreate whatever the ads do, so the process ends even if no ad
		// loads or closes.
		timer.schedule(timerTask, 10000);

		AdView adView = new AdView(this);
		// The banner AdView is the entire content view; no layout is inflated.
		setContentView(adView);
		adView.setAdListener(new SpotAdListener(this));
		adView.loadAd(new AdRequest.Builder().build());

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
		interstitialAd.loadAd(new AdRequest.Builder().build());
		interstitialAd.setAdListener(new SpotAdCloseListener(this));
	}

	public void showInterstitialAd() {
		// Calling this before the interstitial has finished loading does nothing.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	// come MenuActivity.syncDatabase: scarica il dizionario se il server ne ha una versione più recente
	void syncDictionary() {
		try {
			// Defaults to 1 when Impostazioni has no row or its DB_version is not all digits. For
			// example, a stored "7" gives 7, so the server is asked for versions above 7.
			int localVersion = 1;
			Cursor mCursor = database.query("SELECT DB_version FROM Impostazioni ");
			if (mCursor.moveToFirst() && mCursor.getCount() > 0 && StringUtils.isNumeric(mCursor.getString(0)))
				localVersion = Integer.parseInt(mCursor.getString(0));
			mCursor.close();
			String result = new ServerRequestTask(this).sendQuery("SELECT versione FROM `litg_updatedb` WHERE versione > " + localVersion);
			if (result != null && result.contains("versione")) {
				// Removing the OK marker and wrapping the rest as {"record":...} lets
				// parseJsonArray return the rows. For example, [{"versione":"8"}] becomes
				// {"record":[{"versione":"8"}]}.
				JSONArray dateArray = new DateJsonUtils().parseJsonArray("{\"record\":" + result.replace("<p>OK</p>\n", "") + "}", "record");
				if (dateArray.length() > 0) {
					ProgressDialog progressDialog = new ProgressDialog(this);
					progressDialog.setMessage("Download dictionary update");
					// Only the first row's versione goes to DbDownloadTask, and the download URL
					// is the same whatever that version is.
					new DbDownloadTask(this, progressDialog, dateArray.getJSONObject(0).optString("versione")).execute("http://www.game-dev.example/litgdb_new.db");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
