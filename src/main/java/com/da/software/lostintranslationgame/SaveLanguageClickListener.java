/*
 * Handles a click on the language-choice screen. It reads the chosen source and target languages
 * from eight radio buttons and stores them as a numeric code in the settings table. When a
 * Firebase token is available, it sends the user's details through FcmMessenger, and it finally
 * shows the help dialog. Before writing, it opens a fresh LitgDatabaseHelper into the static
 * SceltaLingua.database. Any exception inside onClick is printed and swallowed, which leaves the
 * help dialog unshown.
 */
package com.da.software.lostintranslationgame;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RadioButton;

import com.google.firebase.iid.FirebaseInstanceId;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds the SceltaLingua activity plus one source button and one target button for each of Ita,
 * Eng, Spa and Fra.
 */
class SaveLanguageClickListener implements View.OnClickListener {
    final RadioButton radioItaSource;
    final RadioButton radioEngSource;
    final SceltaLingua language;
    final RadioButton radioSpaSource;
    final RadioButton radioFraSource;
    final RadioButton radioItaTarget;
    final RadioButton radioEngTarget;
    final RadioButton radioSpaTarget;
    final RadioButton radioFraTarget;

    SaveLanguageClickListener(SceltaLingua language, RadioButton radioItaSource,RadioButton radioEngSource,RadioButton radioSpaSource,RadioButton radioFraSource,
                              RadioButton radioItaTarget,RadioButton radioEngTarget,RadioButton radioSpaTarget,RadioButton radioFraTarget){
        this.language = language;
        this.radioItaSource = radioItaSource;
        this.radioEngSource = radioEngSource;
        this.radioSpaSource = radioSpaSource;
        this.radioFraSource = radioFraSource;
        this.radioItaTarget = radioItaTarget;
        this.radioEngTarget = radioEngTarget;
        this.radioSpaTarget = radioSpaTarget;
        this.radioFraTarget = radioFraTarget;
    }

    @Override
    public void onClick(View v) {

        try {
            // The nickname comes from the intent that started the activity and is sent later with
            // the user data; a missing extra gives null.
            final Intent intent = this.language.getIntent();
            String nickname = intent.getStringExtra("SNickname");
            int level = intent.getIntExtra("Livello", 0);

            // Apro il database
            try {
                SceltaLingua.database = new LitgDatabaseHelper(this.language);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // openDatabase copies the asset if needed and must run before executeSql, which
            // otherwise fails silently on an unopened helper.
            SceltaLingua.database.openDatabase();

            // Codes per button are Eng 0, Ita 1, Spa 2 and Fra 3; strLingue collects labels such
            // as "Ita->Eng" for the uploaded user data.
            String strLingue = "";
            String lingSorg = "0";
            String lingDest = "1";
            int lingue = 0;
            Boolean safeSource = false;
            Boolean safeTarget = false;


            // The checks run in the order Ita, Eng, Spa, Fra, so if more than one button were
            // checked, the last one sets the code while every checked label is appended to
            // strLingue.
            if (radioItaSource.isChecked()) {
                strLingue = strLingue + "Ita->";
                safeSource = true;
                lingSorg = "1";
            }

            if (radioEngSource.isChecked()) {
                strLingue = strLingue + "Eng->";
                safeSource = true;
                lingSorg = "0";
            }

            if (radioSpaSource.isChecked()) {
                strLingue = strLingue + "Spa->";
                safeSource = true;
                lingSorg = "2";
            }

            if (radioFraSource.isChecked()) {
                strLingue = strLingue + "Fra->";
                safeSource = true;
                lingSorg = "3";
            }

            if (radioItaTarget.isChecked()) {
                strLingue = strLingue + "Ita";
                safeTarget = true;
                lingDest = "1";
            }

            if (radioEngTarget.isChecked()) {
                strLingue = strLingue + "Eng";
                safeTarget = true;
                lingDest = "0";
            }

            if (radioSpaTarget.isChecked()) {
                strLingue = strLingue + "Spa";
                safeTarget = true;
                lingDest = "2";
            }

            if (radioFraTarget.isChecked()) {
                strLingue = strLingue + "Fra";
                safeTarget = true;
                lingDest = "3";
            }

            // Both a source and a target are required; the same language on both sides is
            // accepted, e.g. Eng to Eng stores 0.
            if(safeSource == true && safeTarget == true) {

                try {
                    // The source digit is followed by the target digit and read as one number. Ita
                    // to Spa gives "12" and stores 12, while Eng to Ita gives "01", which parses
                    // to 1 because the leading zero is dropped.
                    lingue = Integer.parseInt(lingSorg+lingDest);
                    String query = "update Impostazioni set user_default = "+lingue;
                    SceltaLingua.database.executeSql(query);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            else {
                // Without both choices the user sees a warning and nothing after this point runs,
                // so no user data is sent and no help dialog appears.
                String message = this.language.getString(R.string.Alert_Lingua);

                new AlertDialogHelper(this.language).showAlert("Warning:",
                        message, R.drawable.questionmark,
                        true, null);
                return;
            }

            // User details are uploaded only when Firebase has already issued a non-empty instance
            // token.
            String instanceIdToken = FirebaseInstanceId.getInstance().getToken();
            if (instanceIdToken != null && !instanceIdToken.equals("")) {

                FcmMessenger myFcm = new FcmMessenger(this.language);
                myFcm.getAndroidId(this.language);
                // hh is the 12-hour clock field and the pattern has no AM/PM marker, so morning
                // and evening times format alike.
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());

                String createdt = formatter.format(cal.getTime()).toString();

                String deviceLocale = this.language.getResources().getConfiguration().locale.getDisplayCountry();
                // Used when the package info lookup fails.
                String version = "2.5";
                try {
                    version = this.language.getPackageManager().getPackageInfo(
                            "com.da.software.lostintranslationgame", 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String deviceName = myFcm.getDeviceName();

                UserInfo userInfo = new UserInfo(nickname, instanceIdToken, createdt, deviceLocale, version, strLingue, deviceName);

                myFcm.saveUserData(userInfo, nickname);
            }

            // Runs whether or not a token was available, as long as nothing above threw.
            this.language.showHelpDialog();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
