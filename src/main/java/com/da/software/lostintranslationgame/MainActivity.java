/*
 * Splash screen that opens the local database, signs in to Firebase anonymously and goes
 * fullscreen in onCreate, then on every resume runs startApp to refresh network flags, load the
 * saved nickname and level, and pick a route: a chat extra leads to ChatActivity, other string
 * extras with a saved player lead to ListaPartiteActivity, and otherwise the logo fades in and out
 * and then syncs with the server. Alongside this, startTimer schedules SlowConnectionTask, whose
 * second run, one period after the first, leaves the splash for the next screen; onStop cancels
 * it. Static fields such as appContext, database, nickname and level hold the state that the timer
 * task and the posted runnables read.
 */
package com.da.software.lostintranslationgame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import me.leolin.shortcutbadger.ShortcutBadger;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
Activity principale all'avvio dell'applicazione.
 Schermata iniziale splash
 */

public class MainActivity extends android.support.v7.app.AppCompatActivity {
	String fcmAnonymousTag="fcmAnonymous";
	/**
	 * Reassigned to this activity in nearly every lifecycle method and before runnables are
	 * posted.
	 */
	static Context  appContext;
	static String installedVersion="";
	static String savedVersion="";
	String command="x";
	/**
	 * Parsed from the second settings column and passed on as the "Livello" extra.
	 */
	static int level=0;
	/**
	 * Dismissed in onDestroy when it is set.
	 */
	static ProgressDialog loadingDialog;
	private static Tracker mTracker;
	private static com.google.android.gms.analytics.GoogleAnalytics mAnalytics;
	final static int minMessageLength=0;
	/**
	 * A true updateAvailable stops startTimer from creating a timer; the three network flags are
	 * refreshed from NetworkChecker in onResume and startApp.
	 */
	static boolean updateAvailable=false, updateChecked=false,connected=false,networkConnecting=false,internetReachable=false;
	public static Timer timer;
	public static SlowConnectionTask timerTask ;
	/**
	 * 6000*10 = 60000 ms between timer runs; slowCheckCount counts runs since the last startTimer.
	 */
	static int timerPeriod=6000*10,slowCheckCount=0;
	/**
	 * Stored uppercased from settings; empty means no saved player, which sends the timer path to
	 * AccessoActivity.
	 */
	static String nickname="";
	FirebaseAuth auth;
	/**
	 * Rebuilt and reopened in onCreate, startApp and loadLanguagePair.
	 */
	public static LitgDatabaseHelper database ;
	/**
	 * Created in onCreate and registered with FirebaseAuth in onStart.
	 */
	private FirebaseAuth.AuthStateListener authListener;
	/**
	 * A non-null value sends startApp to ChatActivity and is passed as "aNickname".
	 */
	String chatSender=null;
	/**
	 * Builds a fresh tracker on each call and sends one screen-view hit named "Image~" plus the
	 * argument; failures are only printed.
	 */
	private void sendScreenView(String name) {
		try {
			mAnalytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance(this);
			mTracker = mAnalytics.newTracker("UA-00000000-0");
			mTracker.enableExceptionReporting(true);
			mTracker.enableAdvertisingIdCollection(false);
			mTracker.enableAutoActivityTracking(true);
			mTracker.setScreenName("Image~" + name);
			mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Does nothing when the view's layout params carry no margins; requestLayout makes the new
	 * margins take effect.
	 */
	void setViewMargins(View _viewPass, int _Left, int _Top, int _Right, int _Bottom)
	{
		if (_viewPass.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
		{
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) _viewPass.getLayoutParams();
			p.setMargins(_Left, _Top, _Right, _Bottom);
			_viewPass.requestLayout();
		}

	}
	/**
	 * MODE_PRIVATE replaces any earlier content of the file; write errors are logged and
	 * swallowed.
	 */
	void writeVersionFile(String dato,   Context context ){
		try {
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("versione_app.txt", Context.MODE_PRIVATE));
			outputStreamWriter.write(dato);
			outputStreamWriter.close();
		}
		catch (IOException e) {
			Log.e("Exception", "File write failed: " + e.toString());
			e.printStackTrace();
		}
	}
	/**
	 * Joins all lines with no separators between them; returns "" when the file is missing (after
	 * seeding it) or unreadable.
	 */
	String readVersionFile(Context context) {
		String ret = "";
		try {
			FileInputStream inputStream = context.openFileInput("versione_app.txt");
			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString;
				StringBuilder stringBuilder = new StringBuilder();
				while ((receiveString = bufferedReader.readLine()) != null) {
					stringBuilder.append(receiveString);
				}
				inputStream.close();
				return stringBuilder.toString();
			}
		}
		catch (FileNotFoundException e) {
			Log.e("LitgService", "File not found: " + e.toString());
			// first run: the version file does not exist yet
			writeVersionFile("2.3.0", context);
		}
		catch (IOException e) {
			Log.e("LitgService", "Can not read file: " + e.toString());
		}
		return ret;
	}
	static void showMessage(String text, Context context, int px, int py,boolean riempi) {
		if (text.length() > minMessageLength && riempi ) {

			Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);

		}
	}

	/**
	 * Matches the class's fully qualified name against running services; Integer.MAX_VALUE asks
	 * for every entry.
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
	 /**
	  * Runs the Google Play version check in doInBackground, keeping the blocking network call off
	  * the UI thread.
	  */
	 class VersionCheckTask extends AsyncTask<Void, Void, Boolean> {

		// each dot-separated part weighs 100 times the part after it
		private long parseVersionNumber(String version_str) {
			version_str = version_str.trim();
			if (version_str.contains(".")) {
				// Splits at the last dot, so "2.3.0" gives 100 * parse("2.3") + 0 = 100 * (100*2 +
				// 3) = 20300, and "2.10" (210) ranks above "2.9" (209).
				int lindex = version_str.lastIndexOf('.');
				long v1 = parseVersionNumber(version_str.substring(0, lindex));
				long v2 = parseVersionNumber(version_str.substring(lindex + 1));
				return (100l * v1) + v2;
			} else {
				// A part that is not a number throws NumberFormatException, which
				// isUpdateAvailable turns into false.
				return Long.valueOf(version_str);
			}
		}


		/**
		 * True only when the installed versionName parses lower than the text of the first div
		 * with itemprop=softwareVersion on the app's store page; any exception, including a page
		 * without that element, gives false.
		 */
		private boolean isUpdateAvailable(String id) {
			boolean out = false;
			try {
				PackageManager pm = getPackageManager();
				PackageInfo info = pm.getPackageInfo(id, 0);
				String installed_ver_str = info.versionName;
				String store_ver_str;
				Connection con = Jsoup.connect("https://play.google.com/store/apps/details?id=" + id + "&hl=en");
				// 30 * 1000 = 30000 ms connection timeout.
				con.timeout(30 * 1000);
				con.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
				con.referrer("http://www.google.com");
				store_ver_str = con.get().select("div[itemprop=softwareVersion]").first().text();

				if (parseVersionNumber(installed_ver_str) < parseVersionNumber(store_ver_str)) {
					out = true;
				}
			} catch (Exception e) {   e.printStackTrace();
				return false ;
			}
			return out;
		}

		public boolean checkForUpdate() {
			return isUpdateAvailable("com.da.software.lostintranslationgame");
		}


		@Override
		protected Boolean doInBackground(Void... voids) {

			return checkForUpdate();
		}
	}
   // On its second run the task leaves the splash screen for the next activity
   class SlowConnectionTask extends TimerTask{
	   Context context;
	   public SlowConnectionTask(Context context) {
		   super();
		   this.context=context;
	   }

	@Override
	@JavascriptInterface
	public void run() {
		try {
			     // startTimer resets the count to 0 and schedules with no delay, so the first run
			     // only raises it to 1; the run one period later sees 1, raises it to 2 so no
			     // later run navigates again, and leaves the splash.
			     if (slowCheckCount==1) {
					 slowCheckCount++;
					 appContext=MainActivity.this;
					 // TimerTask runs on the timer's own thread, so building the dialog is posted
					 // to the UI thread.
					 runOnUiThread(new MainLoadingDialogRunnable(this));
					 // a Toast needs a Looper: the timer's thread has none
					 runOnUiThread(() -> Toast.makeText(MainActivity.this, "Slow or no Internet access.", Toast.LENGTH_LONG).show());
					 // Without a saved nickname the player is sent to AccessoActivity.
					 Intent i = new Intent(MainActivity.this, AccessoActivity.class);

					Intent     intentStartActivity = getIntent();
					if (nickname != null && !nickname.equals("")) {
						Bundle b = intentStartActivity.getExtras();
						if (b != null) {
							// Any extra at all sends a known player to ListaPartiteActivity: the
							// loop returns on its first key without inspecting it.
							for (String key : getIntent().getExtras().keySet()) {
								String messaggio = getIntent().getExtras().getString(key);
								i = new Intent(MainActivity.this, ListaPartiteActivity.class);
								i.putExtra("SNickname",  nickname);
								i.putExtra("Livello",  level);
								i.putExtra("Start", "true");
								startActivity(i);
								finish();
								return;
							}    //for loop
						}    //if bundle!=null
						// A known player with no extras goes to MenuActivity with nickname, level
						// and the "Start" flag.
						i = new Intent(MainActivity.this, MenuActivity.class);
						i.putExtra("SNickname",  nickname);
						i.putExtra("Livello",  level);
						i.putExtra("Start", "true");
					}	//if nickname!=null
					i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Calling overridePendingTransition(0, 0) around startActivity removes the
					// switch animation.
					overridePendingTransition(0, 0);
					startActivity(i);
					overridePendingTransition(0, 0);
					finish();
					return;
			  	} else {

				slowCheckCount++;
				}

		} catch (Exception ex) {

			// A failure is only printed; the timer keeps its schedule.
			ex.printStackTrace();
		}  }
}

	/**
	 * Posts MainDataLoaderRunnable to the UI thread; called when the splash fade ends.
	 */
	void syncWithServer(){
		runOnUiThread(new MainDataLoaderRunnable(this));
			    }

	public void startTimer(Context context) {
		try {
			// An existing timer or a flagged update skips creation, so repeated resumes don't
			// stack timers; onStop nulls the timer so the next resume starts a fresh count.
			if (timer == null && !updateAvailable) {
				slowCheckCount=0;
				timer = new Timer();
				timerTask = new SlowConnectionTask(this);
				timer.schedule(timerTask, 0, timerPeriod);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Settings loading is posted on every call, whether or not a timer was created.
		runOnUiThread(new MainLoadSettingsRunnable(this));

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		android.support.multidex.MultiDex.install(this);
	}
	/**
	 * Called from onResume: hides progress dialogs left by other screens, reopens the database,
	 * refreshes network flags, starts the timer, loads the saved player and then chooses the
	 * route.
	 */
	void startApp() {
		try {
			if (ListaPartiteActivity.progressDialog != null) { //hide splash screen async msg
				try {
					ListaPartiteActivity.progressDialog.hide();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (GameSyncManager.progressDialog != null) { //hide splash screen async msg
				try {
					GameSyncManager.progressDialog.hide();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			appContext = this;

			try {
				appContext = this;

				database = new LitgDatabaseHelper(appContext);
			}catch (IOException e1) {
				e1.printStackTrace();
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			try {
				database.openDatabase();
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
			getWindow().addFlags(WindowManager.LayoutParams. FLAG_KEEP_SCREEN_ON);
			NetworkChecker nc = new NetworkChecker(appContext);
			connected = nc.isNetworkAvailable();
			networkConnecting = nc.isNetworkConnecting();
			internetReachable = nc.isInternetReachable(5000);
			sendScreenView("Start_MainActivity");
			com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
			// The timer starts before the route is chosen, so it also runs during the fade.
			startTimer(this);

			try {

				// Column 0 is the nickname and column 1 the level; a non-numeric level throws into
				// the empty catch, leaving earlier values in place.
				String[] datiCanaliSettings=database. loadSettings();
					if (datiCanaliSettings != null) {
						if (datiCanaliSettings[0] != null)
						nickname = datiCanaliSettings[0].toUpperCase();
					if (datiCanaliSettings[1] != null)
						level = Integer.parseInt(datiCanaliSettings[1]);
					}

			} catch (Exception ex) {     }
			try {
				getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			Intent intentStartActivity=getIntent();
			// Chat detection runs only for a saved player: the "data" extra, then every string
			// extra, is checked for "chat" in any case, and the last match wins.
			if ( nickname!=null && ! nickname.equals("")) {

				Bundle b = getIntent().getExtras();
				if (b != null) {
					if (b.get("data")!=null){
						String messaggio=b.get("data").toString();
						if (messaggio.toLowerCase().contains("chat")  ) {
							chatSender = messaggio;
						}


					}
				}
				intentStartActivity = getIntent();
				Bundle bundle = intentStartActivity.getExtras();
				if (bundle != null) {
					for (String key : getIntent().getExtras().keySet()) {
						// getString gives null for extras that are not strings, hence the null
						// check.
						String messaggio= getIntent().getExtras().getString(key);
						if ( messaggio!=null && messaggio.toLowerCase().contains("chat")  ){
							chatSender= messaggio;
						}

					}
				}
			}
			// Chat route: reloads the player, makes sure the timer runs and opens ChatActivity
			// with game id 0, closing the splash.
			if (chatSender!=null     ) {
				String[] datiCanaliSettings   =   database.loadSettings();
				if (datiCanaliSettings[0] != null)
					nickname = datiCanaliSettings[0].toUpperCase();
				if (datiCanaliSettings[1] != null)
					level = Integer.parseInt(datiCanaliSettings[1]);
				startTimer(MainActivity.this);
				Intent i ;
				i= new Intent(MainActivity.this,  ChatActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intentStartActivity.setFlags( intentStartActivity.FLAG_ACTIVITY_CLEAR_TOP );
				i.putExtra("SNickname",  nickname);
				i.putExtra("Livello",  level);
				i.putExtra("aNickname",  chatSender);
				i.putExtra("id_partita",  0);
				overridePendingTransition(0, 0);
				startActivity(i);
				overridePendingTransition(0, 0);
				finish();
			} else {

				if ( command != null && command.contains("reset")){
					database.executeSql("DELETE FROM Partite ");

				}
				String messaggio;
				Intent i;
				// A saved player with any non-null string extra goes to ListaPartiteActivity,
				// stopping at the first such key.
				if ( nickname!=null && !nickname.equals("") ) {
					Bundle b = getIntent().getExtras();
					if (b != null) {

						for (String key : getIntent().getExtras().keySet()) {


							messaggio = getIntent().getExtras().getString(key);

							if (messaggio != null) {
								i = new Intent(MainActivity.this, ListaPartiteActivity.class);
								i.putExtra("SNickname", nickname);
								i.putExtra("Livello", level);
								i.putExtra("Start", "true");
								i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								overridePendingTransition(0, 0);
								startActivity(i);
								overridePendingTransition(0, 0);

								return;
							}
						}


					}

				}
				// An "Exit me" extra ends the app by killing its own process.
				if (getIntent().getBooleanExtra("Exit me", false)) {

					int pid = android.os.Process.myPid();
					android.os.Process.killProcess(pid);
					System.exit(0);
					finish();
					return;
				}


				if (GameSyncManager.progressDialog != null) //hide splash screen async msg
					try {
						GameSyncManager.progressDialog.hide();
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				ImageView img =  (ImageView) findViewById(R.id.lost);
				// Starting object animator
				ObjectAnimator anim1 = ObjectAnimator.ofFloat(img, "alpha", 0.0f, 1.0f);
				anim1.setDuration(3000);
				ObjectAnimator anim2 = ObjectAnimator.ofFloat(img, "alpha", 1.0f, 0.0f);
				anim2.setDuration(3000);
// Configuring animation batch
				AnimatorSet animSet = new AnimatorSet();
				// after(anim1) starts the fade-out once the fade-in ends, so the set lasts 3000 +
				// 3000 = 6000 ms.
				animSet.play(anim2).after(anim1);
// Adding Animator Listener
				animSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						syncWithServer();
						return ;
					}
				});
				// Both listeners receive the end of the set: the one above calls syncWithServer,
				// this one handles it separately.
				animSet.addListener(new MainActivityAnimationEndListener(this));
				animSet.start();
			}
		} catch (Exception ex) {	  ex.printStackTrace();    }
	}
	/**
	 * Returns the player's language pair as "Src->Dst" from the user_default column, making sure
	 * the Impostazioni table exists first; any failure returns "x".
	 */
	public String loadLanguagePair(   ){

		String lingueDefault="x",linguaDaCorrezione=null;
		int userDefault=20;

		try {

			try {

				appContext = this;

				database = new LitgDatabaseHelper(appContext);
			}catch (IOException e1) {
				e1.printStackTrace();
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			try {
				database.openDatabase();
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		// IF NOT EXISTS makes this a no-op when the table already exists.
		String sql="CREATE TABLE IF NOT EXISTS Impostazioni ( `nickname` char(255), `password` char(255), `avatar` INTEGER, `livello` integer, `punti` INTEGER, `email` TEXT, `user_default` INTEGER, `audio` INTEGER DEFAULT 1, `vinte` INTEGER, `pareggiate` INTEGER, `perse` INTEGER, `sincronizzataserver` INTEGER, `ID` INTEGER PRIMARY KEY AUTOINCREMENT, `server` TEXT, `notifiche` INTEGER DEFAULT 1, `ID_Annuncio` INTEGER, `suononotifica` INTEGER DEFAULT 1, `DB_version` INTEGER , NP int DEFAULT 0, Record_Punti int DEFAULT 0, Record_Livello int DEFAULT 1);";
		database.executeSql(sql);

		try {
				// Column 1 of the pair is user_default; a null result or an error falls back to
				// 20, and a null column keeps the initial 20.
				String[] datiCanaliSettings   =   database.queryStringPair("Select audio,user_default FROM Impostazioni ");
			if (datiCanaliSettings!=null) {
				if (datiCanaliSettings[1] != null)
					userDefault = Integer.parseInt(datiCanaliSettings[1]);
			} else
				userDefault = 20;
		} catch (Exception ex) {
			ex.printStackTrace();
			userDefault = 20;
		}
		String linguaDaCorrezione2;
		// The tens digit picks the source and the units digit the target (0 Eng, 1 Ita, 2 Spa, 3
		// Fra): 21 gives "Spa->Ita", 10 gives "Ita->Eng". Codes outside the list fall to
		// "Eng->Spa", while the fallback 20 gives "Spa->Eng".
		switch (userDefault) {
			case 1: {
				linguaDaCorrezione = "Eng";
				linguaDaCorrezione2 = "Ita";
				break;
			}

			case 2: {  linguaDaCorrezione = "Eng";
				linguaDaCorrezione2 = "Spa";
				break;
			}
			case 3: {  linguaDaCorrezione = "Eng";
				linguaDaCorrezione2 = "Fra";
				break;
			}

			case 10: {linguaDaCorrezione = "Ita";
				linguaDaCorrezione2 = "Eng";
				break;
			}
			case 12: {linguaDaCorrezione = "Ita";
				linguaDaCorrezione2 = "Spa";
				break;
			}
			case 13: {linguaDaCorrezione = "Ita";
				linguaDaCorrezione2 = "Fra";
				break;
			}
			case 20: {linguaDaCorrezione = "Spa";
				linguaDaCorrezione2 = "Eng";
				break;
			}
			case 21: {linguaDaCorrezione = "Spa";
				linguaDaCorrezione2 = "Ita";
				break;
			}
			case 23: {linguaDaCorrezione = "Spa";
				linguaDaCorrezione2 = "Fra";
				break;
			}
			case 30: {linguaDaCorrezione = "Fra";
				linguaDaCorrezione2 = "Eng";
				break;
			}
			case 31: {linguaDaCorrezione = "Fra";
				linguaDaCorrezione2 = "Ita";
				break;
			}
			case 32: {linguaDaCorrezione = "Fra";
				linguaDaCorrezione2 = "Spa";
				break;
			}
			default: {
				linguaDaCorrezione = "Eng";
				linguaDaCorrezione2 = "Spa";
			}

		}
			lingueDefault=	linguaDaCorrezione+"->" +linguaDaCorrezione2;
		} catch (Exception ex) {  }
		return lingueDefault;
	}
	/**
	 * Does nothing without a saved nickname. With a non-empty FCM token it uploads a UserInfo
	 * record (timestamp, country, app version, language pair, device name) through FcmMessenger,
	 * then sends two updates to the remote litg_user table.
	 */
	public void syncUserStatus() throws ExecutionException, InterruptedException {
		try{

			if (nickname == null) {
				return;
			}
			if (nickname.equals("")) {
				return;
			}
			appContext=this;
			// A null token throws on the equals call below, and the outer catch then ends the
			// method before the server updates.
			String androidDeviceId= FirebaseInstanceId.getInstance().getToken();
			if (!androidDeviceId.equals("") ) {
				FcmMessenger messenger = new FcmMessenger(this);
				messenger.getAndroidId(this);
				String sdata;
				SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm");
				Calendar c = Calendar.getInstance();
				java.util.Date d = new java.util.Date();
				c.setTime(d);
				sdata = formatter.format(c.getTime()).toString();
				String version = "";
				try {
					version = getPackageManager().getPackageInfo("com.da.software.lostintranslationgame", 0).versionName;
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
				// If the package can't be found, the version falls back to "2.5".
				try {
					version = getPackageManager().getPackageInfo("com.da.software.lostintranslationgame", 0).versionName;
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
					version = "2.5";
				}

				// Display name of the country of the current configuration's locale.
				String stato = appContext.getResources().getConfiguration().locale.getDisplayCountry();
				String lingue = loadLanguagePair();

				String telefono = messenger.getDeviceName();
				messenger.saveUserData(new UserInfo(nickname, androidDeviceId, sdata, stato, version, lingue, telefono ), nickname);
			}


			// A yyyyMMdd integer keeps calendar order in numeric comparisons, since year, month
			// and day run from most to least significant digits.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			Calendar c = Calendar.getInstance();
			java.util.Date d = new java.util.Date();
			c.setTime(d);
			String sdata = formatter.format(c.getTime()).toString();
			int data= Integer.parseInt(sdata);
			ServerRequestTask srt = new ServerRequestTask(this );
			// Marks the player enabled with today as last access; the nickname is bound to the "?"
			// parameter.
			String sql="UPDATE `litg_user` set ultimoaccesso = "+data+",abilitato = 1 where nickname = ? OR nickname like '%^%'";
			srt.sendQuery(sql, nickname);
			c.setTime(d);
			// Moving back seven days makes the next update disable every user whose last access is
			// older than a week.
			c.add(Calendar.DATE, -7);
			sdata = formatter.format(c.getTime()).toString();
			data= Integer.parseInt(sdata);
			sql="UPDATE `litg_user` set abilitato = 0 where ultimoaccesso < "+data;
			srt.sendQuery(sql);
		}catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	/**
	 * Looks up LitgService by its hard-coded fully qualified name among every running service.
	 */
	public boolean isLitgServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.da.software.lostintranslationgame.LitgService".equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Opens the database, starts anonymous Firebase sign-in whose result goes to
	 * MainAnonymousSignInListener, sets a fullscreen untitled window and stops
	 * LostInTranslationService; errors from that stop are ignored.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		appContext=this;
      try {
                appContext = this;

                database = new LitgDatabaseHelper(appContext);
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
            try {
                database.openDatabase();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
		 auth = FirebaseAuth.getInstance();
		auth.signInAnonymously().addOnCompleteListener(this, new MainAnonymousSignInListener( this));
		authListener =  new AuthStateListener(this) ;



        // requestWindowFeature must come before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams. FLAG_KEEP_SCREEN_ON);
		 getSupportActionBar().hide();

		// Below Jelly Bean fullscreen uses window flags; newer versions hide the status bar
		// through the decor view's system UI flag.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);
		}

		setContentView(R.layout.activity_main);
		appContext=this;
		if (GameSyncManager.progressDialog != null)
			GameSyncManager.progressDialog.hide();
		try {  stopService(new Intent(MainActivity.this, LostInTranslationService.class)); }catch(Exception ex){}

	}

	/**
	 * Dismisses a loading dialog still showing so it doesn't outlive its window, and kills the
	 * process when launched with "Exit me".
	 */
	@Override
    protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null)
			loadingDialog.dismiss();
		if (getIntent().getBooleanExtra("Exit me", false)) {
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
			return;
		}

	};

	/**
	 * Refreshes network flags before startApp, so routing repeats each time the splash returns to
	 * the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		appContext=this;
		NetworkChecker nc=  new NetworkChecker(appContext);
		connected = nc.isNetworkAvailable();
		networkConnecting = nc.isNetworkConnecting();
		internetReachable = nc.isInternetReachable(5000);
		startApp();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// the timer leaves the splash only while it is shown; onResume starts it again
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Registers the auth listener created in onCreate and clears the launcher badge count to 0.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		auth.addAuthStateListener(authListener);
		appContext=this;
		ShortcutBadger.removeCount(appContext);
		ShortcutBadger.applyCount(appContext,0);
		try	{
			boolean ret = isLitgServiceRunning();
				ret = isServiceRunning(LostInTranslationService.class);
		} catch (Exception ex) { ex.printStackTrace();
		}
	}

}
