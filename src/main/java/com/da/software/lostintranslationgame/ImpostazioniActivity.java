/*
 * Settings screen that loads stored preferences from the local Impostazioni table into its
 * checkboxes, spinners, nickname field and avatar image, writing a default into any column found
 * null. Values live in static fields so the separate listener classes, each given this activity,
 * can read and change them. Change handlers are wired in onCreate and the spinner handlers in
 * onResume. Leaving with Back saves the language pair as user_default and returns to MenuActivity,
 * unless source and target are the same language.
 */
package com.da.software.lostintranslationgame;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.IOException;
import java.sql.SQLException;

public class ImpostazioniActivity extends android.support.v7.app.AppCompatActivity {
    static String nickname="";
    static int  level=0;
    /**
     * Any stored value other than 1 leaves the audio box unchecked in onCreate.
     */
    static int  audioSetting=1; //1=audio abilitato,0=audio disabilitato
    /**
     * A value n above 0 also picks spinner item n - 1, so the default 4 selects position 3.
     */
    static int  notificationSetting=4; //0=disattivata
    /**
     * Single-digit codes; onBackPressed joins source and target into user_default, so "0" and "1"
     * give "01".
     */
    static String sourceLanguage="0";
    static String targetLanguage="1";
    /**
     * Created and opened in onCreate; if construction throws, the exception is only printed.
     */
    public static LitgDatabaseHelper localDatabase;
    static Context appContext;
    static AlertDialogHelper alertDialog;

    /**
     * Indexed by the avatar column: 0 is smile1 and 27 is smile28. An index outside 0..27 is
     * caught in onCreate and leaves the image unchanged.
     */
    Integer[] avatarIds = {
            R.drawable.smile1,
            R.drawable.smile2,
            R.drawable.smile3,
            R.drawable.smile4,
            R.drawable.smile5,
            R.drawable.smile6,
            R.drawable.smile7,
            R.drawable.smile8,
            R.drawable.smile9,
            R.drawable.smile10,
            R.drawable.smile11,
            R.drawable.smile12,
            R.drawable.smile13,
            R.drawable.smile14,
            R.drawable.smile15,
            R.drawable.smile16,
            R.drawable.smile17,
            R.drawable.smile18,
            R.drawable.smile19,
            R.drawable.smile20,
            R.drawable.smile21,
            R.drawable.smile22,
            R.drawable.smile23,
            R.drawable.smile24,
            R.drawable.smile25,
            R.drawable.smile26,
            R.drawable.smile27,
            R.drawable.smile28
    };
    /**
     * Back either warns and stays, when both spinners name the same language, or saves the pair
     * and moves to MenuActivity. The avatar button is enabled again in both cases.
     */
    @Override
    public void onBackPressed() {
        Button button;
        button=(Button)findViewById(R.id.bavatar);
        button.setEnabled(true);

        if(sourceLanguage.equals(targetLanguage)) {
            alertDialog = new AlertDialogHelper(ImpostazioniActivity.this);
            alertDialog.showAlert("Warning!",
                    "" +
                            "It can not be translated in the same language!",
                    R.drawable.munch,
                    true,
                    null
            );
        } else {
            // With no WHERE clause, user_default is set on every row of Impostazioni. The bound
            // value is the source code followed by the target code, so "1" and "2" give "12".
            String sqlString = "UPDATE " + "Impostazioni"
                    + " Set user_default=?";
            localDatabase.executeSql(sqlString, sourceLanguage + targetLanguage);
            // elimina finestra sopra ad attuale ed apri precedente e ferma questa
            Intent intent = new Intent(ImpostazioniActivity.this, MenuActivity.class);
            //invia nome e livello
            intent.putExtra("SNickname", nickname);
            // MenuActivity receives the same extras that this activity reads in onCreate.
            intent.putExtra("Livello", level);
            startActivity(intent);
            // Suppresses the transition animation; finish then removes this screen, so Back from
            // the menu does not return here.
            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * Reads nickname and level, opens the database and fills every control from the stored
     * settings. Listener wiring comes last and runs even when loading stops partway.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        setContentView(R.layout.activity_impostazioni);

        // FLAG_FULLSCREEN is used below API 16, where the system UI fullscreen flag is not
        // available.
        if (Build.VERSION.SDK_INT < 16) {    //Use some older hide API
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else { //Use newer hide API
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        appContext=ImpostazioniActivity.this;

        //legge nickname e livello inviati dall'activity precedente
        Intent mIntent = getIntent();
        nickname = mIntent.getStringExtra("SNickname");
        // Level defaults to 0 when the extra is absent; a missing nickname is null and triggers
        // the fallback below.
        level= mIntent.getIntExtra("Livello", 0);

        // create a instance of SQLite Database helper class
        try {
            localDatabase = new LitgDatabaseHelper(ImpostazioniActivity.this);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            // A SQLException is only printed, and the code below runs regardless.
            localDatabase.openDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try {
            // Both values are taken from loadSettings only when no nickname came with the intent,
            // and the stored nickname is uppercased. Any exception here, such as a non-numeric
            // level, is swallowed.
            if (nickname == null) {
                String[] strPair=localDatabase.loadSettings();
                if (strPair[0] != null) nickname=strPair[0].toUpperCase();
                if (strPair[1] != null) level=Integer.parseInt(strPair[1]);
            }
        } catch (Exception e) {
        }

        CheckBox checkBoxAudio;
        checkBoxAudio=(CheckBox)findViewById(R.id.chksuoni);

        CheckBox chknotifiche;
        chknotifiche= ( CheckBox ) findViewById(R.id.chknotifiche);

        CheckBox chksuononotifiche;
        chksuononotifiche= ( CheckBox ) findViewById(R.id.chksuononotifiche);

        EditText nicknameEdit=(EditText)findViewById(R.id.EditNickname);
        if (nickname != null) nicknameEdit.setText(nickname);

        String[] strPair;
        String sqlString;
        // Each queryStringPair call yields two column values of Impostazioni. A null column gets
        // its default written back and shown, so later launches read a value. Any exception in
        // this block, such as a non-numeric value, ends it silently. Controls after that point
        // then keep their layout state and get no default written.
        try {
            strPair = localDatabase.queryStringPair("Select audio,notifiche FROM Impostazioni ");

            if (strPair[0] != null) {
                audioSetting = Integer.parseInt(strPair[0]);
                if (audioSetting != 1) checkBoxAudio.setChecked(false);
                else checkBoxAudio.setChecked(true);
            } else {
                sqlString = "UPDATE Impostazioni Set audio=1";
                localDatabase.executeSql(sqlString);
                checkBoxAudio.setChecked(true);
            }

            if (strPair[1] != null) {
                notificationSetting = Integer.parseInt(strPair[1]);
                if (notificationSetting > 0) {
                    chknotifiche.setChecked(true);

                    Spinner spinner = (Spinner) findViewById(R.id.spinner);
                    spinner.setSelection(notificationSetting - 1);
                } else {
                    chknotifiche.setChecked(false);
                }
            } else {
                sqlString = "UPDATE Impostazioni Set notifiche=4";
                localDatabase.executeSql(sqlString);
                chknotifiche.setChecked(true);
            }
            strPair[0] = null;
            strPair[1] = null;

            strPair= localDatabase.queryStringPair("Select suononotifica,avatar FROM Impostazioni ");

            if (strPair[0] != null) {
                int suoniNotif = Integer.parseInt(strPair[0]);
                if (suoniNotif != 1) chksuononotifiche.setChecked(false);
                else chksuononotifiche.setChecked(true);
            } else {
                sqlString = "UPDATE Impostazioni Set suononotifica=1";
                localDatabase.executeSql(sqlString);
                chksuononotifiche.setChecked(true);
            }

            ImageView imgAvatr;
            imgAvatr= ( ImageView ) findViewById(R.id.imgavatr);

            if (strPair[1] != null) {
                int avatar = Integer.parseInt(strPair[1]);
                try {
                    imgAvatr.setImageDrawable(getResources().getDrawable(avatarIds[avatar]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Falls back to the image at index 0 and stores 0, matching avatarIds.
                imgAvatr.setImageDrawable(getResources().getDrawable(R.drawable.smile1));
                sqlString = "UPDATE Impostazioni Set avatar=0";
                localDatabase.executeSql(sqlString);
            }
            strPair[0] = null;
            strPair[1] = null;

            //aggiornamento opzioni ed eventi traduzione predefinita
            strPair= localDatabase.queryStringPair("Select user_default,id FROM Impostazioni ");

            if (strPair[0] != null) {
                Spinner sp= (Spinner) findViewById(R.id.spinnerLingua);
                Spinner sp2 = (Spinner) findViewById(R.id.spinnerLingua2);


                // Parsing drops a leading zero, so the stored codes "01", "02" and "03" are read
                // back as 1, 2 and 3, which is why those cases have one digit. Each two-digit case
                // splits into a source digit and a target digit, so 21 selects source position 2
                // and target position 1. onBackPressed never saves an equal pair, and any other
                // value falls back to source 0 and target 1.
                int defaultLan = Integer.parseInt(strPair[0]);
                // user_default holds the source and target spinner codes
                switch (defaultLan) {
                    case 1:
                        sp.setSelection(0);
                        sp2.setSelection(1);
                        break;
                    case 10:
                        sp.setSelection(1);
                        sp2.setSelection(0);
                        break;
                    case 12:
                        sp.setSelection(1);
                        sp2.setSelection(2);
                        break;
                    case 13:
                        sp.setSelection(1);
                        sp2.setSelection(3);
                        break;
                    case 2:
                        sp.setSelection(0);
                        sp2.setSelection(2);
                        break;
                    case 20:
                        sp.setSelection(2);
                        sp2.setSelection(0);
                        break;
                    case 21:
                        sp.setSelection(2);
                        sp2.setSelection(1);
                        break;
                    case 23:
                        sp.setSelection(2);
                        sp2.setSelection(3);
                        break;
                    case 3:
                        sp.setSelection(0);
                        sp2.setSelection(3);
                        break;
                    case 30:
                        sp.setSelection(3);
                        sp2.setSelection(0);
                        break;
                    case 31:
                        sp.setSelection(3);
                        sp2.setSelection(1);
                        break;
                    case 32:
                        sp.setSelection(3);
                        sp2.setSelection(2);
                        break;
                    default:
                        sp.setSelection(0);
                        sp2.setSelection(1);
                        break;
                }
            }
            else {
                // Stores 1, the code for source 0 and target 1, without changing the spinners.
                sqlString = "UPDATE Impostazioni Set user_default=1";
                localDatabase.executeSql(sqlString);
            }
        } catch (Exception v) {

        }

        Button resetButton=(Button)findViewById(R.id.reset);

        Button bDatabase;
        bDatabase=(Button)findViewById(R.id.LocalDB);

        Button bDatabaseImp;
        bDatabaseImp= ( Button ) findViewById(R.id.LocalDB_impostazioni);

        Button updateButton=(Button)findViewById(R.id.bAggiorna);
        // Key events in the nickname field are handed to ButtonKeyListener together with the
        // update button.
        nicknameEdit.setOnKeyListener(new ButtonKeyListener(ImpostazioniActivity.this,updateButton));


        Button logoutButton;
        logoutButton= (Button) findViewById(R.id.blogout);
        logoutButton.setOnClickListener(new ResetDataClickListener(ImpostazioniActivity.this));

        Button buttonAvatar;
        buttonAvatar= (Button) findViewById(R.id.bavatar);
        buttonAvatar.setEnabled(true);
        buttonAvatar.setOnClickListener(new NicknameConfirmListener(ImpostazioniActivity.this, nicknameEdit, buttonAvatar));
        updateButton.setOnClickListener(new NicknameChangeListener(ImpostazioniActivity.this, nicknameEdit));
        //hide the testing buttons unless a developer account is in use
        if (!nickname.equals("DEVUSER1") && !nickname.equals("DEVUSER2") && !nickname.equals("FACEBOOK")) {
            // The comparison above is exact and case-sensitive. INVISIBLE keeps the buttons'
            // layout space, and their click listeners below are attached anyway.
            resetButton.setVisibility(View.INVISIBLE);
            bDatabase.setVisibility(View.INVISIBLE);
            bDatabaseImp.setVisibility(View.INVISIBLE);
            logoutButton.setVisibility(View.INVISIBLE);
        }

        checkBoxAudio.setOnCheckedChangeListener(new ImpostazioniAudioListener(ImpostazioniActivity.this));
        chknotifiche.setOnCheckedChangeListener(new ImpostazioniNotificheListener(ImpostazioniActivity.this));
        chksuononotifiche.setOnCheckedChangeListener(new SoundNotificationListener(ImpostazioniActivity.this));
        resetButton.setOnClickListener(new ResetDatabaseListener(ImpostazioniActivity.this,nicknameEdit));
        bDatabase.setOnClickListener(new MatchesButtonListener(ImpostazioniActivity.this));
        bDatabaseImp.setOnClickListener(new SettingsButtonListener(ImpostazioniActivity.this));
    }

    /**
     * Enables the avatar button again and attaches the spinner handlers each time the screen
     * resumes. Each setOnItemSelectedListener call replaces the handler set before.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Button button;
        button=(Button)findViewById(R.id.bavatar);
        button.setEnabled(true);

        final Spinner SplistSource= (Spinner) findViewById(R.id.spinnerLingua);
        final Spinner SplistTarget= (Spinner) findViewById(R.id.spinnerLingua2);

        try {
            SplistSource.setOnItemSelectedListener(new LanguageSpinnerListener(ImpostazioniActivity.this, SplistSource));
            SplistTarget.setOnItemSelectedListener(new TargetLanguageSpinnerListener(ImpostazioniActivity.this, SplistTarget));
        } catch (Exception ex) {
            // A failure while attaching is printed, and the interval spinner is still set up
            // below.
            ex.printStackTrace();
        }

        Spinner SplistNotInterv= (Spinner) findViewById(R.id.spinner);
        try {
            SplistNotInterv.setOnItemSelectedListener(new NotificationIntervalListener(ImpostazioniActivity.this, SplistNotInterv));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void startService(View view) {
    }

    // Method to stop the service
    public void stopService(View view) {
        // Stops LostInTranslationService. The View parameter gives it the signature that a layout
        // onClick attribute requires.
        stopService(new Intent(this, LostInTranslationService.class));
    }
}
