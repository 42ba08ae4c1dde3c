/*
 * Reacts to a refreshed Firebase instance token by gathering a snapshot of the current user into a
 * UserInfo and handing it to FcmMessenger.saveUserData. The snapshot holds the nickname from
 * MainActivity, the token, a timestamp, the country, the app version, the language pair and the
 * device name. The language pair is read from the Impostazioni table through a database helper
 * that getLanguagePair stores in MenuActivity's static fields, replacing the helper and context
 * MenuActivity held.
 */
package com.da.software.lostintranslationgame;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FirebaseIDService extends FirebaseInstanceIdService {

    private static final String TAG = "FirebaseIDService";

    //Get the refreshed token and save the current user info.
    @Override
    public void onTokenRefresh() {

        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            Log.d(TAG, "Refreshed token: " + token);
            saveToken(token);
            // The pattern uses hh, a 12-hour hour with no AM/PM marker, so 14:05 is written as
            // 02:05.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm");
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            String date = sdf.format(cal.getTime()).toString();
            String token1 = FirebaseInstanceId.getInstance().getToken();
            FcmMessenger messenger = new FcmMessenger(FirebaseIDService.this);
            //Get the country
            String country =getResources().getConfiguration().locale.getDisplayCountry();

            //Get app version
            PackageInfo pInfo;
            // Fallback used only if the package lookup fails; otherwise the installed versionName
            // replaces it.
            String version = "2.5";

            try {
                pInfo = getPackageManager().getPackageInfo("com.da.software.lostintranslationgame", 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            String language = getLanguagePair();
            String deviceName = messenger.getDeviceName();
            UserInfo newUserInfo = new UserInfo(MainActivity.nickname, token1, date, country, version, language, deviceName);

            //Save current user info
            messenger.saveUserData(newUserInfo, MainActivity.nickname);
        }catch(Exception e){
            e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Returns "source->target" for the stored setting. The code works as source digit times ten
     * plus target digit, with 0 for Eng, 1 for Ita and 2 for Spa, e.g. 21 gives Spa->Ita.
     */
    public String getLanguagePair() {
        //database connection code
        try {
            // Overwrites MenuActivity's static context and database helper with this service's
            // own.
            MenuActivity.appContext = this;
            MenuActivity.database = new LitgDatabaseHelper(MenuActivity.appContext);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {

            MenuActivity.database.openDatabase();

        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        int userLang;

        //search for language already chosen

        try {
            // Only index 1 of the result, the user_default column, is used.
            String[] table = MenuActivity.database.queryStringPair("Select audio,user_default FROM Impostazioni ");
            if (table[1] != null) {
                userLang = Integer.parseInt(table[1]);
            } else
                userLang = 20;

        } catch (Exception e) {
            e.printStackTrace();
            // A null value, a query failure or a non-numeric value all fall back to code 20, which
            // is Spa->Eng.
            userLang = 20;
        }

        //check for chosen target translation language:
        String targetLanguage = "Spa";
        String userLanguage = "Eng";
        switch (userLang) {
            case 1:
                targetLanguage = "Ita"; //Eng->Ita
                break;
            case 2:
                targetLanguage = "Spa"; //Eng->Spa
                break;
            case 10:
                targetLanguage = "Eng"; //Ita->Eng
                userLanguage = "Ita";
                break;
            case 12:
                userLanguage = "Ita"; //Ita->Spa
                break;
            case 20:
                //Spa->Eng
                userLanguage = "Spa";
                targetLanguage = "Eng";
                break;
            case 21:
                userLanguage = "Spa"; //Spa->Ita
                targetLanguage = "Ita";
                break;

        }
        return userLanguage + "->" + targetLanguage;
    }

    private void saveToken(String token) {
        //Add custom implementation, as needed.
    }
}
