/*
 * Shows the game-mode menu and prepares the state its list depends on. onCreate opens the local
 * database, makes sure the Impostazioni table exists, and takes nickname and level from the intent
 * or falls back to the stored settings. It then shows a one-time tip and forces offline mode when
 * any of three connection checks fails. onStart recomputes the device size, screen dimensions,
 * margin and connection flags. All of these fields are static, so the last instance to run
 * onCreate or onStart sets them for every reader, and PartiteItemClickListener handles row taps.
 */
package com.da.software.lostintranslationgame;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import java.io.IOException;
import java.sql.SQLException;

public class PartiteActivity extends android.support.v7.app.AppCompatActivity {
    ListView list;
    static boolean connected, serverReachable, responsive, tablet;
    /**
     * A level of 0 means no level was passed, and onCreate treats it like a missing nickname.
     */
    static int difficulty =1, level;
    /**
     * These defaults hold until onStart reads the real display; margin only ever changes to 80.
     */
    static int screenWidth=480,screenHeight=800; static int margin =20;
    static String nickname = "";
    static Context context;
    static AlertDialogHelper dialog;
    public static LitgDatabaseHelper database;
    String[] menuLabels = {"Avversario casuale","Allenamento","Sfida un amico","Aiuto","Menu" };
    /**
     * When offline, icons is replaced by this array, which swaps the second and third drawables.
     */
    Integer[] icons = { R.drawable.pesi,  R.drawable.level6, R.drawable.level5, R.drawable.aiuto, R.drawable.back };
    Integer[] defaultIcons = { R.drawable.pesi,  R.drawable.casuale_bn, R.drawable.smile_bn, R.drawable.aiuto, R.drawable.back };
    /**
     * Applies the margins only when the view's layout params support them; otherwise the call does
     * nothing.
     */
    final void setViewMargins(View v, int left, int top, int right, int bottom) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.setMargins(left, top, right, bottom);
            v.requestLayout();
        }
    }
    @Override
    public void onBackPressed()
    {
        // Back always returns to MenuActivity with the current nickname and level and finishes
        // this screen.
        final Intent intent = new Intent(PartiteActivity.this, MenuActivity.class);
        intent.putExtra("SNickname", nickname);
        intent.putExtra("Livello", level);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().hide();
        context=this;


        try {
            // If the helper constructor throws, database keeps its previous static value, which is
            // null on a first launch.
            database = new LitgDatabaseHelper(context);
        } catch (IOException e) {  e.printStackTrace(); } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // open the database
        try { database.openDatabase();
        } catch(SQLException sqle){  sqle.printStackTrace(); }
        // Creating the table only when it is missing keeps existing settings rows across launches.
        database.executeSql("CREATE TABLE IF NOT EXISTS Impostazioni ( `nickname` char(255), `password` char(255), `avatar` INTEGER, `livello` integer, `punti` INTEGER, `email` TEXT, `user_default` INTEGER, `audio` INTEGER DEFAULT 1, `vinte` INTEGER, `pareggiate` INTEGER, `perse` INTEGER, `sincronizzataserver` INTEGER, `ID` INTEGER PRIMARY KEY AUTOINCREMENT, `server` TEXT, `notifiche` INTEGER DEFAULT 1, `ID_Annuncio` INTEGER, `suononotifica` INTEGER DEFAULT 1, `DB_version` INTEGER , NP int DEFAULT 0, Record_Punti int DEFAULT 0, Record_Livello int DEFAULT 1);");

        try {
            final Intent intent = getIntent();
            nickname = intent.getStringExtra("SNickname");
            level = intent.getIntExtra("Livello", 0);
        } catch (Exception e){ nickname=null; level=1; }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else { View decorView = getWindow().getDecorView();  int  uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN; decorView.setSystemUiVisibility(uiOptions);  }


        setContentView(R.layout.activity_partite);
        context=this;
        dialog = new AlertDialogHelper(context);

        try {
            // getIntExtra returns its 0 default when no Livello was sent, so either a missing
            // nickname or a missing level triggers the fallback.
            if ((nickname == null) || (level == 0)) {
                final String[] credentials = database.loadSettings();
                if (credentials[0] != null) {
                    nickname = credentials[0].toUpperCase();
                }
                if (credentials[1] != null) {
                    level = Integer.parseInt(credentials[1]);
                }
                final String[] parameter = database.queryStringPair("Select ID_Annuncio,notifiche FROM Impostazioni ");
                // A stored ID_Annuncio of 0 shows the tip and sets the column to 1, so the tip
                // appears once. A null value in offline mode makes parseInt throw and lands in the
                // catch.
                if ((parameter[0] != null) || (nickname.contains("U OFFLINE"))) {
                    if ((Integer.parseInt(parameter[0]) == 0)) {
                        database.executeSql( "UPDATE Impostazioni Set ID_Annuncio=1" );
                        final String str = getResources().getString(R.string.Tips_Star);
                    dialog.showAlert("Tips:",str,R.drawable.star, false, null );
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the fallback, such as a null nickname reaching contains(), switches
            // to offline mode at level 1.
            nickname = "U OFFLINE";
            level = 1;
        }

        NetworkChecker conex = new NetworkChecker(this);
        connected = conex.isNetworkAvailable();
        serverReachable = conex.isNetworkConnecting();
        responsive = conex.isInternetReachable(5000);
        // A single failing check out of the three is enough to force offline mode, warn the user
        // and switch to the alternate icons.
        if (!connected || !serverReachable || !responsive){ nickname="U OFFLINE"; level=1;
        final String str = getString(R.string.No_Connection);

        dialog.showAlert("Warning!", str, R.drawable.munch, false, null );
         icons =  defaultIcons;
        }


        String[] values = {
            getResources().getString(R.string.Allenamento),   getResources().getString(R.string.Avversario_casuale),
                getResources().getString(R.string.Sfida_Amico),  getResources().getString(R.string.Aiuto),getResources().getString(R.string.Menu) };


        // initilizing list adapter
        ButtonListAdapter adapter = new ButtonListAdapter(this, values, icons, false);
        list=(ListView)findViewById(R.id.list);
        list.setAdapter(adapter);
        // The adapter has already received the icon array, so offline mode must be decided before
        // this point.
        list.setOnItemClickListener(new PartiteItemClickListener(this));



    }
    @Override
    protected void onStart() {
        super.onStart();


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Physical size is pixels divided by dots per inch. For example, 1080x1920 at 400 dpi
        // gives 2.7 by 4.8 inches and a diagonal near 5.5, so tablet is false.
        float yInches= dm.heightPixels/dm.ydpi;
        float xInches= dm.widthPixels/dm.xdpi;
        double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);
        if (diagonalInches>=6.5){
            // 6.5inch device or bigger
            tablet=true;
        }else{
            // smaller device
            tablet=false;
        }


        Display display = getWindowManager().
                getDefaultDisplay();
        //  deprecated
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // Only heights above 900 pixels raise the margin; a smaller screen keeps the current
        // value, which stays 80 if an earlier call already raised it.
        if (screenHeight>900){
            margin=80;
        }

        // The connection flags are refreshed on every start, but the nickname and icons are not
        // changed here.
        NetworkChecker conex = new NetworkChecker( this );
        connected = conex.isNetworkAvailable(); serverReachable= conex.isNetworkConnecting();
        responsive = conex.isInternetReachable(5000);
    }



}
