/*
 * Offers a report screen that only works online: onStart checks the network and either opens the
 * menu in offline mode or loads the report data. The intent extras are copied into static fields
 * before the back and send listeners receive this activity. onCreate only prepares the full-screen
 * window and layout.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

public class SegnalaActivity extends android.support.v7.app.AppCompatActivity {
	//Messages
	static Context context;
	static ProgressDialog progressDialog;
    //Connessioni
	static boolean hasInternet = false;
    static boolean hasConnection = false;
    static boolean isReachable = false;
    //Variabili remote
	static int level;
	static String nickname = "";
	static String matchId = "";
	static String gameId = "";
	static String words = "";
	static String result = "";
	static String words2 = "";
	static String result2 = "";
	static String gameType = "";
	/**
	 * The back key does nothing; leaving goes through the bsback button.
	 */
	@Override
	public void onBackPressed() {
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Hide ActionBar
		getSupportActionBar().hide();
		setContentView(R.layout.activity_dettaglio_parole);
		//Hide SystemBar
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);			
		}
		else{			
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);	
		}
		context = this;
		// This second setContentView is the layout whose buttons onStart looks up.
		setContentView(R.layout.activity_segnala);
	}

	/**
	 * For a non-negative x the toast moves left 5 px per character, e.g. 23 characters at x 20
	 * gives -95; empty messages or toasted false show nothing.
	 */
	static void showToast(final String message, final Context context, int x, int y,boolean toasted) {
		if (message.length() > 0 && toasted == true) {
			if (x >= 0) {
				x = x - message.length() * 5;
			}
			final Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
			toast.show();	        
		}
	}
	
	@Override
	protected void onStart(){		
		super.onStart();
		
		// All three checks must pass, the reachability one being given 5000; any failure falls
		// back to offline mode.
		final NetworkChecker nw = new NetworkChecker(context);
		hasInternet = nw.isNetworkAvailable();
        hasConnection = nw.isNetworkConnecting();
        isReachable = nw.isInternetReachable(5000);
		if(hasInternet && hasConnection && isReachable){}
        else {
        	showToast("No internet connection.",context,20,20,true);
        	// Offline mode uses the nickname "U OFFLINE" and level 1; CLEAR_TOP and finish() drop
        	// this screen before the menu shows.
        	nickname = "U OFFLINE";
			level = 1;			
			final Intent intent = new Intent(this, MenuActivity.class);
			intent.putExtra("SNickname", nickname);
			intent.putExtra("Livello", level);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent);
	        this.overridePendingTransition(0, 0);
	        finish();
	        return;        
        }
		// Reached only online; a missing "Livello" extra gives 0.
		final Button bsinvia = (Button) findViewById(R.id.bsinvia);
		final ImageButton bsback = (ImageButton) findViewById(R.id.bsback);
		final Intent intent = this.getIntent();
		nickname = intent.getStringExtra("SNickname");
		level = intent.getIntExtra("Livello", 0);
		words = intent.getStringExtra("parole");
		result = intent.getStringExtra("risultato");
		gameType = intent.getStringExtra("tipogame");		
		gameId = intent.getStringExtra("id");
		matchId = intent.getStringExtra("id_partita");
		words2 = intent.getStringExtra("parole2");
		result2 = intent.getStringExtra("risultato2");
		intent.getStringExtra("avversario");
		bsback.setOnClickListener(new SegnalaDetailListener(this));
		bsinvia.setOnClickListener(new SendReportListener(this)); 
	}
}
