/*
 * Shows the challenge menu: a list of five icon buttons whose clicks are handled by
 * SfidaItemClickListener with this activity. onCreate reads the player data, opens the local
 * database (copying it from assets first when needsSync is set) and fills missing player data from
 * settings. onStart may show a one-time tip read from the Impostazioni table. Back returns to
 * MenuActivity with the same nickname and level.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import java.io.IOException;
import java.sql.SQLException;

public class SfidaActivity extends android.support.v7.app.AppCompatActivity {
	public static LitgDatabaseHelper database;
	ListView list;
	static  String nickname = "";
	static  int level;
	static  String type = "";
	static boolean needsSync =  false;
	//Array labels
        String[] labels = {
	        	"Classica",
	        	"Duello",
	        	"invitawhatsapp",
	        	"invitafacebook",
	        	"backmenu"
	        };
	//Array icone
        Integer[] icons = {
	        	R.drawable.clessidra,       	
	        	R.drawable.spade,
	        	R.drawable.whatsapp,
	        	R.drawable.facebook,
	        	R.drawable.back
	        };
        ProgressDialog progressDialog = null;
        Context context = null;
		/**
		 * Back opens the menu with the current nickname and level and finishes this screen.
		 */
		@Override
		public void onBackPressed() {
            final Intent intent = new Intent(this, MenuActivity.class);
            intent.putExtra("SNickname", nickname);
			intent.putExtra("Livello", level);	            	            
		    startActivity(intent);
		    this.overridePendingTransition(0, 0);
		    finish();            	        
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);			
			getSupportActionBar().hide();//Nasconde ActionBar
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// Extras are read inside a try, so a failure leaves the earlier static values in
			// place.
			try {
				final Intent intent = this.getIntent();
				nickname = intent.getStringExtra("SNickname");
				level = intent.getIntExtra("Livello",0);
				type = intent.getStringExtra("Tipo");
		    } catch (final Exception e)
			{
				e.printStackTrace();
			}
			//Hide SystemBar
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);	
			}
			setContentView(R.layout.activity_sfida);		    
			context = this;	
	        try {
		            database = new LitgDatabaseHelper(context);
		    } catch (final IOException ioe) {ioe.printStackTrace();}
	        catch (final PackageManager.NameNotFoundException e){e.printStackTrace();}
	        // When needsSync is true, the database file is copied from assets before it is opened.
	        if(needsSync) {
	        	try{
	        		database.copyDatabaseFromAssets();
	        	}
	    		catch(IOException ioe){ioe.printStackTrace();}
			}
			try {
				database.openDatabase();
			} catch (final SQLException sqle) {
				sqle.printStackTrace();
			}
			// Only a null nickname triggers the settings fallback: index 0 gives the upper-cased
			// nickname, index 1 the level.
			if (nickname== null) {
				final String[] settings = database.loadSettings();
				if (settings[0] != null) {
					nickname = settings[0].toUpperCase();
				}
				if (settings[1] != null) {
					level = Integer.parseInt(settings[1]);
				}
			}
			if(progressDialog!=null){progressDialog.hide(); progressDialog.cancel();progressDialog = null;}
			//Labels per la serie dei pulsanti
			String[] labelsText = {getResources().getString(R.string.Classica),getResources().getString(R.string.Duello),getResources().getString(R.string.Whatsapp),getResources().getString(R.string.Facebook),getResources().getString(R.string.Menu)};
			final ButtonListAdapter buttonListAdapter = new ButtonListAdapter(this,labelsText,icons,false);
			list = (ListView) findViewById(R.id.list);
			list.setAdapter(buttonListAdapter);
		    list.setOnItemClickListener(new SfidaItemClickListener(this));
		 }
		@Override
		protected void onStart(){
			super.onStart();
			if(progressDialog!=null){progressDialog.hide(); progressDialog.cancel();progressDialog = null;}
			final AlertDialogHelper ADH = new AlertDialogHelper(context);
    		try {
    			final String[] stringHeader = database.queryStringPair("Select ID_Annuncio,notifiche FROM Impostazioni ");
				// A null pair means there is nothing to check, so no tip is shown.
				if(stringHeader == null){return;}
    			if (stringHeader[0] != null || nickname.contains("U OFFLINE"))
			    {
			    	final int ID_Annuncio = Integer.parseInt(stringHeader[0]);
			    	// The tip appears only while ID_Annuncio is 2: it is set to 3 before the
			    	// alert, so the next onStart reads 3 and skips it. Any exception, including
			    	// parseInt on a missing value, is printed and ignored.
			    	if(ID_Annuncio == 2)
			    	{
			    		database.executeSql("UPDATE Impostazioni Set ID_Annuncio=3");
			    		//PopUp annuncio
			    		ADH.showAlert("Tips:",getResources().getString(R.string.Tips_Invito),R.drawable.whatsapp,false,null);
			    	    return;
			    	}
		        }
    		}
    		catch(Exception e){e.printStackTrace();}
		}
}
