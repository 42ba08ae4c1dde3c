/*
 * Login screen that either skips itself or signs the user in. onCreate goes fullscreen, shows the
 * keyboard on the email field, opens the local database, cancels MainActivity's timer and checks
 * the network. When the device is online and the local Impostazioni table already holds a nickname
 * and level, it jumps straight to MenuActivity. Otherwise it wires the buttons, and an email
 * passed in the intent triggers login() at once. login() and recuperapw() read the
 * AccessoActivity.context, db and messageDialog statics, so onCreate must have set them first.
 * Offline devices are sent to training mode in PartiteActivity.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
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
import org.json.JSONException;
import org.json.JSONObject;

public class AccessoActivity extends android.support.v7.app.AppCompatActivity {
    static Boolean flag=false;
    /**
     * Set in onCreate when the screen diagonal reaches 6.5 inches; textSize is then raised from 16
     * to 25.
     */
    static boolean isLargeScreen = false;
    static String nickname = "";
    static Context context=null;
    static int textSize=16;
    public static LitgDatabaseHelper db;
    ProgressDialog progressDialog;
    static int livello=1;
    /**
     * Shared by both server round trips: each call overwrites it, strips the success marker and
     * wraps the JSON array before parsing, so a later call sees only its own reply.
     */
    static String serverResponse = "";
    EditText emailField = null;
    EditText passwordField = null;
    /**
     * Static so recuperapasswordutente can use the dialog created in onCreate; recuperapw replaces
     * it with a fresh instance before each of its own alerts.
     */
    static AlertDialogHelper messageDialog ;
    static boolean hasNetwork = false; // se ho un po di internet
    static boolean networkConnecting = false;
    static boolean internetReachable = false;

    /**
     * Asks the server for the nickname and password stored for an email. It returns the password
     * and stores the nickname in the static field. It returns null after showing a toast when the
     * reply marker is absent, or a 'not found' alert when the array is empty, and it closes any
     * open progress dialog on those paths.
     */
    private String recuperapasswordutente(String miaemail) throws JSONException {
    ServerRequestTask taskscarica = new ServerRequestTask(AccessoActivity.this);
        String password="";

    String sql = "SELECT nickname,passwd FROM `litg_user` where email = ?";

        try {

            // The email is bound to the single placeholder; if sendQuery throws, serverResponse
            // keeps its previous value and is judged by the marker check below.
            serverResponse = taskscarica.sendQuery(sql, miaemail);

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // la risposta contiene <p>OK</p> se la richiesta e' andata a buon fine
        if (serverResponse.indexOf("<p>OK</p>")>=0){
            // Only the marker followed by a newline is removed, leaving the bare JSON array of
            // matching rows.
            serverResponse = serverResponse.replace("<p>OK</p>\n","");
        }
        else{
            showToast("No server connection.",AccessoActivity.context,20,20,true);
            if (progressDialog!=null) {
                progressDialog.hide();
                progressDialog.cancel();
            }
            return null;
        }
        if (serverResponse.equals("[]")){
            if (progressDialog!=null) {
                progressDialog.hide();
                progressDialog.cancel();
            }
            messageDialog.showAlert("Warning!", "Email not found.", R.drawable.munch, true, emailField);
            return null;
        }
        // parseJsonArray extracts an array by key, so the bare array [...] is wrapped as
        // {"record":[...]} first.
        serverResponse = "{\"record\":"+ serverResponse +"}";
        DateJsonUtils jsonParser = new DateJsonUtils();
        JSONArray items=jsonParser.parseJsonArray(serverResponse,"record");
        JSONObject json;

        int size = items.length();

        if (size>0) {
            // Only the first row is read if several rows come back for the email.
            json=items.getJSONObject(0);
            nickname = json.optString("nickname").toString();
            password = json.optString("passwd").toString();
        }
        else {messageDialog.showAlert("Warning!","Email not found.", R.drawable.munch, true, emailField);return null;}

        return password;
    }
    /**
     * Shows a long toast anchored at the top-left, but only when the message is non-empty and
     * aperto is true. A non-negative x is shifted left by five pixels per character: x=20 with the
     * 21-character "No server connection." gives 20-105 = -85. A negative x is passed unchanged.
     */
    static void showToast(String Messaggio,Context context, int x, int y, boolean aperto){
        if (Messaggio.length()>0 && aperto==true){
            if (x>=0){
                x=(x- Messaggio.length()*5);
                Toast toast1 = Toast.makeText(context, Messaggio, Toast.LENGTH_LONG);
                toast1.setGravity(Gravity.LEFT|Gravity.TOP,x,y);
                toast1.show();
            }
            else{
                Toast toast1 = Toast.makeText(context, Messaggio, Toast.LENGTH_LONG);
                toast1.setGravity(Gravity.LEFT|Gravity.TOP,x,y);
                toast1.show();
            }
        }
    }
    /**
     * Password recovery: reads the email field, looks up the stored password, then asks the server
     * to mail the credentials, reporting each outcome in an alert.
     */
    final void recuperapw() throws JSONException {
        String password="";
        emailField = (EditText) findViewById(R.id.eEmail);
        String email = emailField.getText().toString();
        if (!(email.equals(""))){
            // A null result covers both a missing server marker and an unknown email; in either
            // case the else branch below shows the 'No account found' alert.
            password=recuperapasswordutente(email);
            if (password!=null){
                //If not null then send password to the user
                ServerRequestTask task = new ServerRequestTask(this);
                try {

                    // sendCredentials asks the server to send the recovered password to the
                    // address; success is again recognised only by the <p>OK</p> marker.
                    serverResponse = task.sendCredentials(email,password);

                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // la risposta contiene <p>OK</p> se la richiesta e' andata a buon fine
                if (serverResponse.indexOf("<p>OK</p>")<0){
                    showToast("No server connection.",AccessoActivity.context,20,20,true);
                    if (progressDialog!=null) {
                        progressDialog.hide();
                        progressDialog.cancel();
                    }
                    return;
                }
                messageDialog = new AlertDialogHelper(this);
                messageDialog.showAlert("OK", "An email with your password was invited. Also check the Spam.", R.drawable.questionmark, true, emailField);
            }
            else{ messageDialog = new AlertDialogHelper(this);
                messageDialog.showAlert("Warning!", "No account found with this email.", R.drawable.munch, true, emailField);
            }
        }
        else{
            messageDialog = new AlertDialogHelper(this);
            messageDialog.showAlert("Warning!", "Insert a valid email.", R.drawable.munch, true, emailField);
        }
    }
    /**
     * Signs in with the email and password fields. On a server match it resets the local database,
     * inserts one settings row from the server's user record, sends an admin notice, restores
     * matches and opens MenuActivity. An empty field, a missing reply marker or an empty result
     * stops it with a toast or an alert.
     */
    public void login() throws JSONException {
        String password="";
        //Logga l'utente e creo il db autoselezionando il nickname
        ServerRequestTask task;
        String Record_Punti,Record_Livello;
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        Calendar cal= Calendar.getInstance();
        cal.setTime(new Date());
        int data = Integer.parseInt(df.format(cal.getTime()).toString());
        String email = "";

        emailField = (EditText) findViewById(R.id.eEmail);
        passwordField = (EditText) findViewById(R.id.ePasswd);
        try {
            email = emailField.getText().toString();
            password = passwordField.getText().toString();
        }
        catch(Exception e){password="";}
        if (email.equals("")||password.equals("")) {
                progressDialog.hide();
                progressDialog.cancel();
                String missempty = getString(R.string.Inserisci_Email);
                messageDialog.showAlert("Warning!", missempty, R.drawable.munch, true, emailField);
                return;
        }
        
        task = new ServerRequestTask(AccessoActivity.this);
        // Email and password are both bound as parameters, so a row comes back only when the pair
        // matches a stored account.
        String sql = "SELECT nickname,livello,vinte,perse,pareggiate,punti,avatar,server,NP,Record_Punti,Record_Livello FROM `litg_user` where email = ? AND passwd = ?";

            try {

                serverResponse = task.sendQuery(sql, email, password);

            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // la risposta contiene <p>OK</p> se la richiesta e' andata a buon fine
            if (serverResponse.indexOf("<p>OK</p>")>=0){
                serverResponse = serverResponse.replace("<p>OK</p>\n","");
            }
            else{
                showToast("No internet connection.",AccessoActivity.context,20,20,true);
                if (progressDialog!=null) {
                    progressDialog.hide();
                    progressDialog.cancel();
                }
                return;
        }
        // An empty array means no account matches the email/password pair.
        if (serverResponse.equals("[]")){
            if (progressDialog!=null) {
                progressDialog.hide();
                progressDialog.cancel();
            }
            messageDialog.showAlert("Warning!", "Email or password not found.", R.drawable.munch, true, emailField);
            return;
        }
        serverResponse = "{\"record\":"+ serverResponse +"}";
        DateJsonUtils jsonParser = new DateJsonUtils();
        JSONArray items=jsonParser.parseJsonArray(serverResponse,"record");

        if (items.length()<=0){
            messageDialog.showAlert("Warning!", "Email or password not found.", R.drawable.munch, true, emailField);
            return;
        }

        //UpdateDB
        try {
            // The helper is closed, passed through initDatabase() and reopened in this order
            // before the INSERT; each step only logs its failure, so the sequence always reaches
            // the insert.
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.initDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            db.openDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        JSONObject json_data;
        json_data=items.getJSONObject(0);
        nickname = json_data.optString("nickname").toString();
        // livello is parsed as an int; a missing or non-numeric value throws
        // NumberFormatException, which is not among the JSONException that login declares.
        AccessoActivity.livello = Integer.parseInt(json_data.optString("livello").toString());
        String vinte = json_data.optString("vinte").toString();
        String perse = json_data.optString("perse").toString();
        String pareggiate = json_data.optString("pareggiate").toString();
        String punti = json_data.optString("punti").toString();
        String avatar = json_data.optString("avatar").toString();
        String server = json_data.optString("server").toString();
        String np = json_data.optString("NP").toString();
        Record_Punti = json_data.optString("Record_Punti").toString();
        Record_Livello = json_data.optString("Record_Livello").toString();
        int notifiche = 4;
        // livello and notifiche are ints written straight into the SQL text; the other ten values
        // fill the ten placeholders in the order of the argument list below.
        sql = "INSERT INTO Impostazioni (nickname,livello,vinte,perse,pareggiate,punti,avatar,server,NP,Record_Punti,Record_Livello,notifiche) VALUES (?,"+ livello +",?,?,?,?,?,?,?,?,?,"+notifiche+")";
        db.executeSql(sql, nickname, vinte, perse, pareggiate, punti, avatar, server, np, Record_Punti, Record_Livello);

        //Per gli utenti italiani mette a 1 user_default
        String deflingua =AccessoActivity.context.getResources().getConfiguration().locale.getDisplayCountry().toLowerCase();
        if (deflingua.contains("italia")) {
            db.executeSql("UPDATE Impostazioni Set user_default=1");
        }
        FcmMessenger messaggi = new FcmMessenger(AccessoActivity.context);
        // Passes the ADMIN1 nickname and a message naming the signed-in user to FcmMessenger.
        messaggi.fetchNickname("ADMIN1", "Accesso con email utente: " + nickname + " GP ");

        recoverMatches();

        //Facciamo partire la nuova attivita'-->MenuActivity
        Intent intent = new Intent(this, MenuActivity.class);
        intent.putExtra("SNickname", nickname);
        intent.putExtra("Livello", livello);
        intent.putExtra("Start", "true");
        // Unlike the automatic path in onCreate, this activity is not finished after starting the
        // menu.
        this.startActivity(intent);
        overridePendingTransition( 0, 0);

    }

    /**
     * runOnUiThread runs RecoverMatchesRunnable immediately when called on the UI thread and
     * otherwise queues it there.
     */
    void recoverMatches(){
            runOnUiThread(new RecoverMatchesRunnable(this));
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        getSupportActionBar().hide();
        // Before Jelly Bean, fullscreen is set with a window flag; later versions hide the status
        // bar through the decor view's system UI flags.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);

        }

        setContentView(R.layout.activity_accesso);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }


        context=this;
        // The keyboard is forced open and focus is placed on the email field so typing can begin
        // at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        final EditText eemail = (EditText) findViewById(R.id.eEmail);
        InputMethodManager imm = (InputMethodManager) AccessoActivity.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(eemail, 0);
        eemail.requestFocus();

        // messageDialog and both field references must be set before login() runs, which can
        // happen later in this method when the intent carries an email.
        messageDialog = new AlertDialogHelper(this);
        emailField = (EditText) findViewById(R.id.eEmail);
        passwordField = (EditText) findViewById(R.id.ePasswd);
        // The Facebook SDK is initialised before the Facebook button's listener is attached
        // further down.
        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        overridePendingTransition( 0, 0);

        // Diagonal in inches from pixel counts and per-axis density: 1080x1920 at 400 dpi on both
        // axes gives 2.7 and 4.8, and sqrt(7.29+23.04) ≈ 5.5, which stays below the 6.5 threshold.
        float y = dm.heightPixels/dm.ydpi;
        float x = dm.widthPixels/dm.xdpi;
        double screenInches = Math.sqrt(x*x+y*y);
        isLargeScreen = screenInches >= 6.5;
        if (isLargeScreen){textSize=25;}

        //-------------------------
        try {
            // db is static and shared with login() and onStart(); onStart() uses it without
            // reopening it.
            db = new LitgDatabaseHelper(this);
        } catch (IOException e1) {

            e1.printStackTrace();
        } catch (PackageManager.NameNotFoundException e1) {

            e1.printStackTrace();
        }
        try {
            db.openDatabase();
        } catch (SQLException e1) {

            e1.printStackTrace();
        }
        //--------------------------------------
        //Se per caso il timer e' attivato anche precedentemente, la disattivo e lo imposto a null che tengo memoria
        if (MainActivity.timer!=null){
            MainActivity.timer.cancel();
            MainActivity.timer.purge();
            MainActivity.timer=null;
        }
        NetworkChecker networkUtility = new NetworkChecker(this);
        hasNetwork = networkUtility.isNetworkAvailable();
        networkConnecting = networkUtility.isNetworkConnecting();
        internetReachable = networkUtility.isInternetReachable(10000);

        // All three network checks must pass; otherwise only training mode is offered.
        if (hasNetwork==true && networkConnecting&&internetReachable) {
            // A stored settings row with both nickname and livello means a user is already signed
            // in, so the login form is skipped.
            String risposta[] = db.queryStringPair("Select nickname,livello FROM Impostazioni ");
            String username = risposta[0];
            if (username != null) {
                nickname = username.toUpperCase();
                if (risposta[1] != null) {
                    livello = Integer.valueOf(risposta[1]);
                    //exists
                    Intent intent = new Intent(this, MenuActivity.class);
                    intent.putExtra("SNickname", nickname);
                    intent.putExtra("Livello", livello);
                    intent.putExtra("Start", "true");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.startActivity(intent);
                    overridePendingTransition(0, 0);
                    // finish() removes this screen from the back stack, and return skips the
                    // listener setup below.
                    finish();
                    return;
                }
            }
            //se c'è un'email nell'intent effettuo il login automaticamente
            Intent intent = getIntent();
            String email = intent.getStringExtra("email");
            if (email != null) {
                eemail.setText(email);
                // A one-character password is filled in so login() gets past its empty-field
                // check; the server query then runs with that value.
                passwordField.setText("x");
                try {
                    login();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Button recuperopw = (Button) findViewById(R.id.brecuperopw);
            // Button listeners are attached only on the connected path, after the automatic jump
            // and the intent-driven login have been tried.
            recuperopw.setOnClickListener(new AccessoSendClickListener(this));

            //Facebook-Login -----------------------------------------------
            ImageButton facebookbutton = (ImageButton) findViewById(R.id.bfacebook);
            facebookbutton.setOnClickListener(new AccessoLoginClickListener(this));

            //NUOVO
            Button fnuovo = (Button) findViewById(R.id.bnuovo);
            fnuovo.setOnClickListener(new ClearDataClickListener(this));
            //
            passwordField.setOnEditorActionListener(
                new AccessoPasswordEditorListener(this));
            Button ok = (Button) findViewById(R.id.bok);
            ok.setOnClickListener(new AccessoOkClickListener(this));

        } else {
            // Offline users go to PartiteActivity under the nickname "U OFFLINE" at level 1, and
            // this activity is finished.
            AccessoActivity.showToast("No connection. You can only play in training mode.",AccessoActivity.this,20,20,true);
            Intent intent = new Intent(this, PartiteActivity.class);
            intent.putExtra("SNickname", "U OFFLINE");
            intent.putExtra("Livello", 1);
            this.startActivity(intent);
            overridePendingTransition( 0, 0);
            finish();
        }
    }
    /**
     * Adds the NP and Record_Punti columns on every start. Once a column exists the ALTER fails
     * and the exception is swallowed. Separate try blocks let the second statement run even when
     * the first fails.
     */
    @Override
    protected void onStart(){
        super.onStart();
        //-------------se non esistono aggiungo le colonne NP e Record_Punti nel db
        //Nel caso la versione del database sia vecchia non ha queste colonne
        try {
            String query2 = "ALTER TABLE Impostazioni ADD NP int DEFAULT 0";
            db.executeSql(query2);
        }
        catch(Exception e){e=e;}

        try {
            String query2 = "ALTER TABLE Impostazioni ADD Record_Punti int DEFAULT 0";
            db.executeSql(query2);
        }
        catch(Exception e){e=e;}
        //--------------------------------------

    }
}
