/*
 * Sign-up screen: on creation it checks connectivity and stored credentials, then registers a new
 * account from an email and two password fields. onCreate saves the activity in the static
 * context, opens the shared static database and either leaves at once for MenuActivity or wires
 * the buttons. It leaves when offline, or when Impostazioni already holds a nickname and level.
 * attemptRegistration validates the email and asks the server whether that email already has a
 * user. On a free email with matching passwords it hands the email to LoginActivity; otherwise it
 * shows a warning dialog. Static fields carry nickname, level, text size and the last server reply
 * between calls.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewLoginActivity extends AppCompatActivity {

    /**
     * Set in onCreate from the physical screen diagonal; true from 6.5 inches up.
     */
    static boolean isLargeScreen;
    static Context context;
    /**
     * Default size; onCreate raises it to 25 on large screens and nothing here lowers it again.
     */
    static int textSize=16;
    /**
     * Overwritten with the typed email at the start of attemptRegistration, and later with a
     * stored or server nickname.
     */
    static String nickname="";
    static int level=1;
    /**
     * Raw reply from the last server query, reshaped in place by attemptRegistration.
     */
    static String serverResponse="";
    public static LitgDatabaseHelper database;
    static AlertDialogHelper warningDialog;


    /**
     * Shows a long toast anchored top-left; nothing happens for an empty message or when show is
     * false. A non-negative xOffset moves left by five pixels per character, e.g. xOffset 20 and a
     * 10-character message give x = 20 - 50 = -30; a negative xOffset is used unchanged.
     */
    static void showToast(String finalMessage, Context context, int xOffset, int yOffset, boolean show){
        if(finalMessage.length()>0){
            if(show){
                //calcolo posizione x message toast (medio):
                int tX=xOffset-(finalMessage.length()*5);
                if(xOffset>=0) {
                    xOffset = (int) (tX);
                }
                Toast t = Toast.makeText(context, finalMessage, Toast.LENGTH_LONG);
                t.setGravity(Gravity.TOP|Gravity.LEFT,xOffset,yOffset);
                t.show();
            }
        }
    }
    ProgressDialog loadingDialog;

    @Override
    protected void onStart(){
        super.onStart();


    }


    /**
     * Runs one registration attempt; exceptions raised inside the try, JSON errors included, end
     * in an "Errore: " toast shown through the static context set in onCreate.
     */
    void attemptRegistration() throws org.json.JSONException {


        //prendo data corrente in formato intero:
        String dataInt="yyyyMMdd";
        SimpleDateFormat sdf = new SimpleDateFormat(dataInt);
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Formats today as yyyyMMdd, so parseInt yields an eight-digit number of year, month and
        // day.
        dataInt = sdf.format(cal.getTime()).toString() ;
        int dataIntero=Integer.parseInt(dataInt);

        //registro l'utente:

        EditText eEmail = (EditText) findViewById(R.id.eEmail);
        EditText ePasswd = (EditText) findViewById(R.id.ePasswd);
        EditText eRePasswd = (EditText) findViewById(R.id.eRePasswd);
        warningDialog = new AlertDialogHelper(this);

        nickname = eEmail.getText().toString();



        try {
            String email="";
            String passwd="";
            String repasswd="";
            email = eEmail.getText().toString();
            passwd = ePasswd.getText().toString();
            repasswd = eRePasswd.getText().toString();
            // The only requirement placed on the email is that it contains an '@'.
            if(!email.contains("@")){
                warningDialog.showAlert("Warning!",
                        "No valid email.",
                        R.drawable.munch,
                        true,
                        eEmail);
                return;
            }


                //mostro attendere:
                try {
                    loadingDialog = new ProgressDialog(this,R.style.StyledDialog);
                    loadingDialog.setIndeterminate(true);
                    // Reads resources through the static context, so onCreate must have run before
                    // this method.
                    String title = context.getResources().getString(R.string.Dialog_Loading);
                    loadingDialog.setTitle(title);
                    String textMessage = context.getResources().getString(R.string.Dialog_Attendere);
                    loadingDialog.setMessage(textMessage);

                    loadingDialog.show();

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            //verifico che l'utente non esista già:
            ServerRequestTask serverRequest = new ServerRequestTask(this);
            String query = "SELECT nickname,livello FROM `litg_user` where email = ?";
            try {
                // An ExecutionException or InterruptedException is only logged, leaving
                // serverResponse at its previous value, which the OK check below then judges.
                serverResponse = serverRequest.sendQuery(query, email);
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Replies without the "<p>OK</p>" marker count as no connection. Otherwise the marker
            // line is stripped so only the JSON array remains, e.g. "<p>OK</p>\n[]" becomes "[]".
            if(serverResponse.indexOf("<p>OK</p>")<0){
                String errorMessage="No server connenction.";
                showToast(errorMessage,context,20,20,true);
                if (loadingDialog!=null) {
                    loadingDialog.hide();
                    loadingDialog.cancel();
                }
                return;
            }else{

                serverResponse=serverResponse.replace("<p>OK</p>\n","");
            }
            // An empty array means no account uses this email, so registration goes ahead once the
            // passwords match.
            if(serverResponse.equals("[]")){
                if (loadingDialog!=null) {
                    loadingDialog.hide();
                    loadingDialog.cancel();
                    //aggiungo l'utente:
                    //verifico se repasswd preso da sinc è uguale alla seconda password, se non lo è, la solite dialog error:
                    if(passwd.equals(repasswd)) {

                        // Country name of the current locale, lower-cased; when it contains
                        // "italia" the user_default setting is set to 1 before moving on.
                        String sLanguage =(context.getResources().getConfiguration().locale.getDisplayCountry().toLowerCase());
                        if(sLanguage .contains( ("italia"))) {
                            database.executeSql("UPDATE Impostazioni Set user_default=1");
                        }

                        // Passes email, password and "new" = "newuser" to LoginActivity; CLEAR_TOP
                        // together with finish removes this screen.
                        Intent i = new Intent(NewLoginActivity.this, LoginActivity.class);
                        i.putExtra("email", email);
                        i.putExtra("passwd", passwd);
                        i.putExtra("new", "newuser");
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        overridePendingTransition(0, 0);
                        finish();
                        return;
                    }else{
                        warningDialog.showAlert("Warning!",
                                "The passwords are not equal.",
                                R.drawable.munch,
                                true,
                                eEmail);
                        return;
                    }
                }
            }else{
                // Wraps the non-empty array as {"record": [...]} so parseJsonArray can read it
                // under the key "record".
                serverResponse="{\"record\":" + serverResponse + "}";
            }


            final DateJsonUtils utils = new DateJsonUtils();
            final JSONArray myObjects = utils.parseJsonArray(serverResponse, "record");
            int nx = myObjects.length();
            // Any record means the email is already registered: nickname and level are copied from
            // it and a warning is shown, once per record when there are several.
            if(nx>0){
                for(int i=0;i<nx;i++){
                    JSONObject record = myObjects.getJSONObject(i);
                    int nfields=myObjects.length();
                    nickname = record.optString("nickname").toString();
                    // livello must be numeric text; otherwise parseInt throws and the outer catch
                    // shows the error toast.
                    level = Integer.parseInt(record.optString("livello").toString());
                    loadingDialog.hide();
                    loadingDialog.cancel();
                    warningDialog.showAlert("Warning!",
                            "User already exists. Enter a new email or alternatively you log on returning to the home screen.",
                            R.drawable.munch,
                            true,
                            eEmail);
                }
            }else{
                // Reached when the parsed array is empty; unlike the earlier "[]" branch, only the
                // email is passed on to LoginActivity.
                loadingDialog.hide();
                loadingDialog.cancel();
                //aggiungo l'utente:
                //verifico se repasswd preso da sinc è uguale alla seconda password, se non lo è, la solite dialog error:
                if(passwd.equals(repasswd)) {

                    String sLanguage =(context.getResources().getConfiguration().locale.getDisplayCountry().toLowerCase());
                    if(sLanguage .contains( ("italia"))) {
                        database.executeSql("UPDATE Impostazioni Set user_default=1");
                    }

                    Intent i = new Intent(NewLoginActivity.this, LoginActivity.class);
                    i.putExtra("email", email);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    overridePendingTransition(0, 0);
                    finish();
                }


                else{
                    warningDialog.showAlert("Warning!",
                            "The passwords are not equal.",
                            R.drawable.munch,
                            true,
                            eEmail);
                }
            }

        } catch (final Exception e) {
            String finalMessage="";
            finalMessage = "Errore: "+ e.getMessage();
            showToast(finalMessage,context,20,20,true);

        }
    }



    /**
     * Builds the screen and routes the user. Offline users, and users whose nickname and level are
     * already stored, leave at once for MenuActivity; everyone else gets the registration form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_new_login);
        // Before Jelly Bean the window flag hides the status bar; later releases use the system UI
        // visibility flag instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        // Stored statically because attemptRegistration and showToast read the context from here.
        context = this;


        // Forces the soft keyboard open on the email field; any failure here is only logged.
        try {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            );
            //mostra tastiera visibile:
            EditText eemail = (EditText) findViewById(R.id.eEmail);
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(eemail, 0);
            eemail.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Diagonal in inches from pixels over dots per inch, e.g. 1080 x 1920 px at 480 dpi gives
        // 2.25 x 4 in and a diagonal of about 4.59 in, so not a large screen.
        float yInches= metrics.heightPixels/metrics.ydpi;
        float xInches= metrics.widthPixels/metrics.xdpi;
        double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);
        isLargeScreen=false;
        if (diagonalInches>=6.5){
            // 6.5inch device or bigger
            isLargeScreen=true;
        }else{
            isLargeScreen=false;
            // smaller device
        }

        if(isLargeScreen){
            textSize=25;
        }
        try {
            database = new LitgDatabaseHelper(context);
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



        //controllo se rete attiva:
        NetworkChecker netCheck=new NetworkChecker(context);
        boolean isNetworkAvailable = netCheck.isNetworkAvailable();
        boolean isNetworkConnecting= netCheck.isNetworkConnecting();
        boolean isInternetReachable=netCheck.isInternetReachable(10000);
        // All three network checks must pass to stay; otherwise the user continues as "U OFFLINE"
        // at level 1 and this screen is finished.
        if(!isNetworkAvailable || !isNetworkConnecting || !isInternetReachable){
            Intent i = new Intent(NewLoginActivity.this, MenuActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.putExtra("SNickname", "U OFFLINE");
            i.putExtra("Livello", 1);
            i.putExtra("Start", "true");
            startActivity(i);
            overridePendingTransition(0, 0);
            finish();
            return;
        }else{
            // Set up the back button:
            Button backButton = (Button) findViewById(R.id.bback);
            backButton.setOnClickListener(new AccessoClickListener(
                    this));

            ImageButton facebookButton = (ImageButton) findViewById(R.id.bfacebook);
            facebookButton.setOnClickListener(new NewLoginShareClickListener(
                    this));

            String[] datiImpostazioni = database
                    .queryStringPair("Select nickname,livello FROM Impostazioni ");
            // Only a stored nickname together with a stored level skips the form, going to
            // MenuActivity with the nickname upper-cased; a nickname without a level falls through
            // to the form.
            if (datiImpostazioni[0] != null) {
                nickname = datiImpostazioni[0];
                nickname = nickname.toUpperCase();
                if (datiImpostazioni[1] != null) {
                    level = Integer
                            .valueOf(datiImpostazioni[1]);
                    Intent i = new Intent(
                            NewLoginActivity.this,
                            MenuActivity.class);
                    i.putExtra("SNickname", nickname);
                    i.putExtra("Livello", level);
                    i.putExtra("Start", "true");
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    overridePendingTransition(0, 0);
                    finish();
                    return;
                }
            }

            // Reached only when no stored login exists; the save button and the keyboard action on
            // the repeat-password field both get listeners bound to this activity.
            Button accessButton = (Button) findViewById(R.id.bsalva);
            accessButton.setOnClickListener(new LoginButtonClickListener(
                    NewLoginActivity.this));


            EditText repasswdEdittext = (EditText) findViewById(R.id.eRePasswd);
            repasswdEdittext
                    .setOnEditorActionListener(new LoginEditorActionListener(
                            NewLoginActivity.this));
        }

    }

}
