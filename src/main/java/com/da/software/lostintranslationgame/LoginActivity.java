/*
 * Decides at startup how the player enters the game: with no network it goes straight to the menu
 * as an offline user; with a saved local profile it refreshes that profile's server settings and
 * last-access date and opens the menu. Otherwise it tries to rebuild the profile from the server
 * by email, and if that finds nothing it waits for a nickname to register. Static fields hold the
 * session state (nickname, level, email, the last server reply, the database handle) shared by
 * this activity's methods and its listener classes. Server calls go through ServerRequestTask and
 * wait for the reply, and local settings live in the single-row Impostazioni table.
 */
package com.da.software.lostintranslationgame;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    final private int buildFlag = 1;
    /**
     * Static, so the value outlives a single activity instance and can be read by the listener
     * classes created in onCreate; onCreate and onSignInClicked overwrite it, always upper-cased.
     */
    static String nickname = "";

    static AlertDialogHelper dialogHelper = null;
    static int level = 1;
    static boolean online = false;
    static boolean networkConnecting = false;
    static boolean serverReachable = false;
    /**
     * Last raw server reply. queryServer, loadServerSettings and updateLastAccess overwrite it,
     * and onSignInClicked reads it right after queryServer to test whether a nickname is taken.
     */
    static String response = "";
    /**
     * Gates the toasts shown from catch blocks; while false, those errors are silent.
     */
    static boolean showToasts = false;
    static String email = "";
    static String newUserFlag = "";
    static String password = "";
    /**
     * When true, onCreate copies the bundled database from assets before opening it.
     */
    static boolean autoSync = false;
    /**
     * Set once per onCreate and used for every local read and write; other classes can reach it
     * because it is public and static.
     */
    public static LitgDatabaseHelper db = null;
    static Context appContext = null;
    /**
     * Stays null until the email path creates it, which is why each hide/cancel is guarded by a
     * null check.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // requestWindowFeature has to run before setContentView, or the platform rejects the
            // window feature.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getSupportActionBar().hide();

            // Older releases get fullscreen through window flags; newer ones through the decor
            // view's system UI visibility.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }
            setContentView(R.layout.activity_login);
            appContext = this;
            // All three checks must pass for the online paths below; the reachability probe is
            // given 5000 as its limit.
            NetworkChecker nc = new NetworkChecker(appContext);
            online = nc.isNetworkAvailable();
            networkConnecting = nc.isNetworkConnecting();
            serverReachable = nc.isInternetReachable(5000);

            final ImageButton button = (ImageButton) findViewById(R.id.button_signin);
            // Keeps the soft keyboard open so the nickname field can be typed into straight away.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            EditText editText = (EditText) findViewById(R.id.edit_nickname);
            InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.showSoftInput(editText, 0);

            dialogHelper = new AlertDialogHelper(this);

            // If construction fails, db stays null, and the next db call throws into the outer
            // catch, which only prints the trace and skips the rest of onCreate.
            try {
                // Create a new DatabaseHelper passing a valid Context
                db = new LitgDatabaseHelper(appContext);
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
            // The copy has to happen before openDatabase so that the opened file is the freshly
            // copied one.
            if (autoSync) {
                try {
                    // Copy database from assets
                    db.copyDatabaseFromAssets();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // Open/Create database
                db.openDatabase();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            // On a first create the dialog has not been built yet, so this only acts if the field
            // already holds one.
            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.cancel();
            }

            // Each extra is null when the caller did not supply it; the email path below turns a
            // null email into an empty string.
            Intent intent = getIntent();
            email = intent.getStringExtra("email");
            newUserFlag = intent.getStringExtra("new");
            password = intent.getStringExtra("passwd");

            final Button buttonavatar = (Button) findViewById(R.id.bavatar);

            buttonavatar.setOnClickListener(new LoginNicknameClickListener(this,editText,buttonavatar));

            String[] init;
            // If any check fails, the player enters the menu as an offline user at level 1.
            // NO_HISTORY keeps this screen out of the back stack, and finish() ends the login
            // screen.
            if (!online || !networkConnecting || !serverReachable) {
                Intent intent2 = new Intent(LoginActivity.this, MenuActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent2.putExtra("SNickname", "U OFFLINE");
                intent2.putExtra("Livello", 1);
                intent2.putExtra("Start", "true");
                LoginActivity.this.startActivity(intent2);
                LoginActivity.this.overridePendingTransition(0, 0);
                LoginActivity.this.finish();
                return;
            }

            // Procedure for Login user with email address.

            init = db.queryStringPair("Select nickname,livello FROM Impostazioni ");
            // Saved profile: the server settings are refreshed for this nickname. If the level is
            // missing too, the menu is not opened and control falls through to the sign-in
            // listeners with the nickname prefilled.
            if (init[0] != null) {
                nickname = init[0];
                nickname = nickname.toUpperCase();
                editText.setText(nickname);
                try {
                    loadServerSettings();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (init[1] != null) {
                    // Integer.valueOf throws on a non-numeric level; that lands in the outer
                    // catch, and no listeners get set up.
                    level = Integer.valueOf(init[1]);
                    try {
                        updateLastAccess();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Intent intent2 = new Intent(LoginActivity.this, MenuActivity.class);
                    intent2.putExtra("SNickname", nickname);
                    intent2.putExtra("Livello", level);
                    intent2.putExtra("Start", "true");
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    LoginActivity.this.startActivity(intent2);
                    LoginActivity.this.overridePendingTransition(0, 0);
                    LoginActivity.this.finish();
                    return;
                }
            } else {

                try {

                    if (email == null) {
                        email = "";
                    }
                    if (email == null) {
                        email = "";
                    }
                    // Fewer than 4 characters, empty included, counts as no email, so the player
                    // is sent back to AccessoActivity to pick an access method.
                    if (email.length() < 4) {
                        dialogHelper.showAlert("Warning!", "Email not found.", R.drawable.munch, false, null);
                        Intent intent2 = new Intent(LoginActivity.this, AccessoActivity.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        LoginActivity.this.startActivity(intent2);
                        LoginActivity.this.overridePendingTransition(0, 0);
                        LoginActivity.this.finish();
                        return;
                    } else {
                        try {
                            // Showing progress Dialog
                            progressDialog = new ProgressDialog(this, R.style.StyledDialog);
                            progressDialog.setIndeterminate(true);
                            String strTitle = appContext.getResources().getString(R.string.Dialog_Loading);
                            progressDialog.setTitle(strTitle);
                            String strMsg = appContext.getResources().getString(R.string.Dialog_Attendere);

                            progressDialog.show();


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ServerRequestTask queryTask = new ServerRequestTask(this);

                        // The recovery lookup runs only when the caller did not mark this as a new
                        // user. New users skip it and fall through to nickname entry, which
                        // onSignInClicked handles.
                        if ((!email.equals("")) && (newUserFlag == null)) {
                            response = queryTask.sendQuery("SELECT nickname,livello,vinte,perse,pareggiate,bonus,punti,server,avatar FROM `litg_user` where email = ?", email);

                            // The reply counts as successful only if it contains the "<p>OK</p>"
                            // marker; otherwise the player returns to AccessoActivity.
                            if (response.indexOf("<p>OK</p>") < 0) {

                                showToast("No server connection.", appContext, 20, 20, true);
                                if (progressDialog != null) {
                                    progressDialog.hide();
                                    progressDialog.cancel();
                                }

                                Intent intent2 = new Intent(LoginActivity.this, AccessoActivity.class);
                                intent2.putExtra("SNickname", nickname);
                                intent2.putExtra("Livello", level);
                                LoginActivity.this.startActivity(intent2);
                                LoginActivity.this.overridePendingTransition(0, 0);
                                LoginActivity.this.finish();
                                return;
                            }

                            // Removing the marker and its newline leaves the JSON array text the
                            // server sent back.
                            response = response.replace("<p>OK</p>\n", "");

                            // An empty array means no account uses this email. The dialog is
                            // closed and control falls to the end of onCreate, where the sign-in
                            // listeners wait for a new nickname.
                            if (response.equals("[]")) {
                                if (progressDialog != null) {
                                    progressDialog.hide();
                                    progressDialog.cancel();
                                }
                            }

                            if (!response.equals("[]")) {
                                // Wraps the array as an object, e.g. [{...}] becomes
                                // {"record":[{...}]}, so parseJsonArray can read it under the
                                // "record" key.
                                response = "{\"record\":" + response + "}";

                                DateJsonUtils jsonParser = new DateJsonUtils();

                                JSONArray jsonResponse = jsonParser.parseJsonArray(response, "record");
                                String avatar = "1";

                                if (jsonResponse.length() > 0) {
                                    // Only the first matching record is used. Integer.parseInt
                                    // throws on a missing level, which the catch below turns into
                                    // closing the dialog.
                                    JSONObject responseObject = jsonResponse.getJSONObject(0);
                                    int responseLen = jsonResponse.length();
                                    nickname = responseObject.optString("nickname").toString();
                                    level = Integer.parseInt(responseObject.optString("livello").toString());

                                    String vinte = responseObject.optString("vinte").toString();
                                    String perse = responseObject.optString("perse").toString();
                                    String pareggiate = responseObject.optString("pareggiate").toString();
                                    String bonus = responseObject.optString("bonus").toString();
                                    String punti = responseObject.optString("punti").toString();
                                    avatar = responseObject.optString("avatar").toString();
                                    String server = responseObject.optString("server").toString();
                                    // An empty server field is replaced by the built-in default
                                    // address before it is stored locally.
                                    if (server.equals("")) {
                                        server = "http://www.gameserver.example";
                                    }
                                    if (avatar == null) {
                                        avatar = "1";
                                    }


                                    editText.setText(nickname);

                                    // Salvataggio dei dati relativi all'utente online.

                                    if (email == null) {
                                        email = "";
                                    }

                                    // Without a usable email, a substitute is built from the
                                    // device id: each character's code plus its index is appended
                                    // as decimal digits, so "AB" gives 65+0 and 66+1, that is
                                    // "6567". If READ_PHONE_STATE is not granted, the method
                                    // returns here and nothing is saved.
                                    if (email.length() < 4) {
                                        email = "";
                                        TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

                                        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
                                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                            return;
                                        }
                                        String deviceid = tel.getDeviceId();

                                        for (int i = 0; i < deviceid.length(); i++) {
                                            int val = (int) deviceid.charAt(i);
                                            val = val + i;
                                            email = email + Integer.toString(val);
                                        }
                                    }

                                    // The level is concatenated because it is an int. The nine
                                    // placeholders are bound in order to nickname, punti, email,
                                    // vinte, pareggiate, perse, server, avatar and password.
                                    String sql = "INSERT INTO Impostazioni (nickname,livello,punti,email,user_default,vinte,pareggiate,perse,sincronizzataserver,audio,server,avatar,password,notifiche,db_version) VALUES (?," + level + ",?,?,20,?,?,?,1,1,?,?,?,4,1)";

                                    db.executeSql(sql, nickname, punti, email, vinte, pareggiate, perse, server, avatar, password);

                                    // Called from onCreate on the UI thread, runOnUiThread runs
                                    // the recovery at once, before the following UPDATE marks
                                    // every Partita row as synchronised.
                                    recoverMatches();

                                    sql = "UPDATE Partita set Sincronizzataserver=1";

                                    db.executeSql(sql);

                                    Intent intent2 = new Intent(LoginActivity.this, MenuActivity.class);
                                    intent2.putExtra("SNickname", nickname);
                                    intent2.putExtra("Livello", level);
                                    intent2.putExtra("Start", "true");

                                    LoginActivity.this.startActivity(intent2);
                                    LoginActivity.this.overridePendingTransition(0, 0);
                                    LoginActivity.this.finish();
                                }
                                // Returns whether or not a record was parsed, so the listener
                                // setup below is skipped whenever the server sent a non-empty
                                // array.
                                return;
                            }
                        }

                    }
                } catch (Exception e2) {
                    // Any failure on the email path ends with the dialog dismissed. The login
                    // screen then stays without sign-in listeners, because the catch rejoins after
                    // the inner branch.
                    if (progressDialog != null) {
                        progressDialog.hide();
                        progressDialog.cancel();
                    }
                    e2.printStackTrace();
                }
            }

            // Reached when the user has to type a nickname: no saved profile and no recovered
            // account, or a saved profile without a level.
            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.cancel();
            }
            // The Enter key and the sign-in button both end up in onSignInClicked through these
            // listener classes.
            editText.setOnKeyListener(new LoginEnterKeyListener(this,button));
            button.setOnClickListener(new LoginSignInClickListener(this,button));

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {


    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sends a parameterised statement to the server's litg.php endpoint and reports success only
     * when the reply contains "OK". The raw reply is left in response for the caller. An empty
     * statement returns false without any request.
     */
    public boolean queryServer(String queryPar, Object... args) {
        boolean ret = false;

        if (queryPar.length() == 0) {
            return ret;
        }
        // The id is five times the length of the unencoded statement, e.g. a 40-character query
        // gives "200".
        String id = Integer.toString(queryPar.length() * 5);
        try {
            queryPar = URLEncoder.encode(queryPar, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String queryParUpper = queryPar.toUpperCase();
        // Math.max gives -1 only when neither keyword appears. Any INSERT or UPDATE marks the
        // request as "insert"; a pure SELECT stays "query". Letters survive URL encoding
        // unchanged, so the upper-case search still finds the keywords.
        int indexValues = Math.max(queryParUpper.indexOf("INSERT"), queryParUpper.indexOf("UPDATE"));
        String queryFlag = "query";
        if (indexValues > -1) {
            queryFlag = "insert";
        }
        // The target server comes from the local settings row; the built-in default is used when
        // none is saved.
        String dbResult[] = db.queryStringPair("Select server,nickname FROM Impostazioni ");
        String server = "http://www.gameserver.example";
        if (dbResult[0] != null) {
            server = dbResult[0];
        }
        // ServerRequestTask.queryArgs appends the bound arguments after the fixed query, tipo and
        // id parameters.
        server += ("/litg.php?query=" + queryPar + "&tipo=" + queryFlag + "&id=" + id + ServerRequestTask.queryArgs(args));
        try {
            ServerRequestTask queryTask = new ServerRequestTask(LoginActivity.this);
            // get() blocks the calling thread until the request finishes; any exception leaves
            // response empty, so the method returns false.
            response = queryTask.execute(new String[]{server}).get();
        } catch (Exception e) {
            // a failed request leaves no response
            response = "";
        }
        if (response.indexOf("OK") != -1) {
            ret = true;
        }
        return ret;

    }

    /**
     * Delegates match recovery to RecoverMatchRunnable on the UI thread.
     */
    void recoverMatches() {
        this.runOnUiThread(new RecoverMatchRunnable(this));
    }

    /**
     * Validates the typed nickname, registers it on the server and in the local settings, then
     * opens avatar selection. Each rejection shows an alert or toast, re-enables the avatar button
     * and returns without saving anything.
     */
    void onSignInClicked() {

        final Button buttonavatar = (Button) findViewById(R.id.bavatar);
        Display d = getWindowManager().getDefaultDisplay();
        int width = d.getWidth();
        // Only height is used, as the vertical toast offset in the catch below.
        int height = d.getHeight() / 2;

        response = "";
        EditText editText = (EditText) findViewById(R.id.edit_nickname);

        nickname = editText.getText().toString();
        if (nickname.equals("")) {
            dialogHelper.showAlert("Warning!", "The nickname can not be empty!", R.drawable.munch, true, editText);
            buttonavatar.setEnabled(true);
            InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.showSoftInput(editText, 0);
            return;
        }

        // The minimum length is checked on the raw text, before accented letters are replaced.
        if (nickname.length() < 3) {
            dialogHelper.showAlert("Warning!", "Invalid nickname less than 3 characters!", R.drawable.munch, true, editText);
            buttonavatar.setEnabled(true);
            InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.showSoftInput(editText, 0);
            return;
        }

        // Accented vowels become plain upper-case letters before upper-casing, so "però" becomes
        // "PERO".
        nickname = nickname.replace("à", "A");
        nickname = nickname.replace("ò", "O");
        nickname = nickname.replace("ì", "I");
        nickname = nickname.replace("ù", "U");
        nickname = nickname.replace("è", "E");
        nickname = nickname.replace("é", "E");
        nickname = nickname.toUpperCase();


        // The 12-character limit applies to the normalised nickname.
        if (nickname.length() > 12) {
            dialogHelper.showAlert("Warning!", "The nickname can not be longer than 12 characters.", R.drawable.munch, true, editText);
            buttonavatar.setEnabled(true);
            InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.showSoftInput(editText, 0);
            return;
        }

        if (nickname.equals("")) {
            dialogHelper.showAlert("Warning!", "Invalid nickname!.", R.drawable.munch, true, editText);
            buttonavatar.setEnabled(true);
            InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.showSoftInput(editText, 0);
            return;
        }
        // COMPUTER is refused as if it were already taken.
        if (nickname.equals("COMPUTER")) {
            dialogHelper.showAlert("Warning!", "The nickname already exists!.", R.drawable.munch, true, editText);
            buttonavatar.setEnabled(true);
            InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.showSoftInput(editText, 0);
            return;
        }

        if (nickname.indexOf(" ") != -1) {
            dialogHelper.showAlert("Warning!", "The nickname can not contain a space character!", R.drawable.munch, true, editText);
            buttonavatar.setEnabled(true);
            InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.showSoftInput(editText, 0);
            return;
        }

        if (nickname.indexOf("^") != -1) {
            dialogHelper.showAlert("Warning!", "The nickname can not contain ^!", R.drawable.munch, true, editText);
            buttonavatar.setEnabled(true);
            InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.showSoftInput(editText, 0);
            return;
        }

        if (nickname.indexOf("'") != -1) {
            dialogHelper.showAlert("Warning!", "The nickname can not contain the character '!", R.drawable.munch, true, editText);
            buttonavatar.setEnabled(true);
            InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.showSoftInput(editText, 0);
            return;
        }

        // A false result means the server could not be reached or did not answer OK. It does not
        // mean the nickname is free.
        if (!queryServer("SELECT nickname FROM `litg_user` where nickname = ?", nickname)) {
            showToast("No server connection.", appContext, 20, 20, true);
            buttonavatar.setEnabled(true);
            return;
        }
        // The nickname counts as free only if its text appears nowhere in the raw reply, since
        // this is a plain substring search rather than a parse of the returned rows.
        if (response.indexOf(nickname) == -1) {
            int giorno = 0;
            // The creation date is stored as a yyyyMMdd integer.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Calendar calendar = Calendar.getInstance();
            Date today = new Date();
            calendar.setTime(today);
            String date = formatter.format(calendar.getTime()).toString();
            giorno = Integer.parseInt(date);
            String sql = "";

            if (email == null) {
                email = "";
            }
            if (email.length() < 4) {
                email = "";
            }

            // The password comes straight from the launching intent; the server insert uses level
            // 1 and zero for all scores.
            String passwd = getIntent().getStringExtra("passwd");
            if (!queryServer("INSERT INTO `litg_user` (nickname,passwd,livello,punti,vinte,pareggiate,perse,email,abilitato,datacreazione,pc,server) VALUES (?,?,1,0,0,0,0,?,1," + giorno + ",0,'')", nickname, passwd, email)) {
                showToast("No server connection.", appContext, 20, 20, true);
                buttonavatar.setEnabled(true);
                return;
            }

            // Only callers that pass a "new" extra containing "newuser" trigger the FCM notice
            // about the registration.
            if (newUserFlag != null && newUserFlag.contains("newuser")) {
                FcmMessenger sender = new FcmMessenger(appContext);
                sender.fetchNickname("ADMIN1", "Nuovo utente: " + nickname + " GP ");
            }

            try {
                if (email == null) {
                    email = "";
                }
                // Same device-id substitute as in onCreate, but without the permission check, so a
                // denied permission throws into the catch below.
                if (email.length() < 4) {
                    email = "";
                    TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

                    String deviceid = tel.getDeviceId();

                    for (int i = 0; i < deviceid.length(); i++) {
                        int val = (int) deviceid.charAt(i);
                        val = val + i;
                        email = email + Integer.toString(val);
                    }
                }
                // The local row starts at level 1 with zero scores; server, avatar and password
                // are not stored on this path.
                sql = "INSERT INTO Impostazioni (nickname,livello,punti,email,user_default,vinte,pareggiate,perse,sincronizzataserver,audio,notifiche,db_version) VALUES (?,1,0,?,20,0,0,0,1,1,4,1)";


                db.executeSql(sql, nickname, email);

                // NO_HISTORY plus finish() means the back button cannot return to the login screen
                // from avatar selection.
                Intent intent = new Intent(LoginActivity.this, SceltaAvatarActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("SNickname", nickname);
                LoginActivity.this.startActivity(intent);
                LoginActivity.this.overridePendingTransition(0, 0);
                LoginActivity.this.finish();

            } catch (Exception e) {
                // The exception text is shown only when showToasts is set, offset vertically by
                // half the display height.
                showToast(e.getMessage(), appContext, 20, height, showToasts);
                while (response.equals("")) {

                }

            }
        } else {
            dialogHelper.showAlert("Warning!", "The nickname already exists!", R.drawable.munch, true, editText);
            buttonavatar.setEnabled(true);
            InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.showSoftInput(editText, 0);
            return;
        }

    }

    /**
     * Shows a long toast anchored at the top left, but only for a non-empty message with show set
     * to true.
     */
    static void showToast(String msg, Context c, int x, int y, boolean show) {
        if ((msg.length() > 0) && (show == true)) {
            // a non-negative offset is shifted left by the message width
            int left = x;
            // A non-negative x is moved left by five pixels per character, e.g. x 20 with the
            // 21-character "No server connection." gives 20 - 105 = -85; a negative x is used as
            // given.
            if (x >= 0) {
                left = x - (msg.length() * 5);
            }
            Toast toast = Toast.makeText(c, msg, Toast.LENGTH_LONG);

            toast.setGravity(Gravity.TOP | Gravity.LEFT, left, y);
            toast.show();
        }
    }

    /**
     * Copies the server address recorded for the current nickname into the local settings, falling
     * back to the built-in default. Errors inside are caught and shown only when showToasts is
     * set, so the declared exceptions are not raised by this body.
     */
    public void loadServerSettings() throws ExecutionException, InterruptedException, JSONException {
        String sql = "";
        try {
            ServerRequestTask queryTask = new ServerRequestTask(LoginActivity.this);
            response = queryTask.sendQuery("SELECT nickname,server FROM `litg_user` where nickname = ?", nickname);
            String server = null;

            // Without the OK marker the local server setting is left unchanged.
            if (response.indexOf("<p>OK</p>") < 0) {
                showToast("No server connection.", appContext, 20, 20, true);
                return;
            }
            response = response.replace("<p>OK</p>\n", "");
            if (!response.equals("[]")) {
                // convert response into JSONArray...
                response = "{\"record\":" + response + "}";

                DateJsonUtils jsonParser = new DateJsonUtils();

                // convert response into JSONArray...
                JSONArray jsonResponse = jsonParser.parseJsonArray(response, "record");

                // When several records come back, the server of the last one is kept.
                for (int i = 0; i < jsonResponse.length(); i++) {
                    JSONObject responseObject = jsonResponse.getJSONObject(i);
                    int responseLen = jsonResponse.length();
                    server = responseObject.optString("server").toString();
                }

                // Both branches store through the same statement; only the empty case swaps in the
                // default address first.
                if (server == null) {
                    server = "";
                }
                if (!server.equals("")) {
                    sql = "UPDATE Impostazioni SET server = ?";
                }
                if (server.equals("")) {
                    sql = "UPDATE Impostazioni SET server = ?";
                    server = "http://www.gameserver.example";
                }
                db.executeSql(sql, server);
            }
        } catch (Exception e) {
            showToast("Errore: " + e.getMessage(), appContext, 20, 20, showToasts);
        }
    }

    /**
     * Records today's date as the last access for this nickname, then disables every account whose
     * last access is older than seven days. Both statements are sent through the same task, one
     * after the other.
     */
    public void updateLastAccess() throws ExecutionException, InterruptedException {
        int giorno = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();
        Date today = new Date();
        calendar.setTime(today);
        String date = formatter.format(calendar.getTime()).toString();
        // Dates are yyyyMMdd integers, so a numeric comparison follows calendar order.
        giorno = Integer.parseInt(date);
        ServerRequestTask queryTask = new ServerRequestTask(LoginActivity.this);
        // Besides the current nickname, the statement also touches every account whose nickname
        // contains ^, a character onSignInClicked refuses for new nicknames.
        response = queryTask.sendQuery("UPDATE `litg_user` set ultimoaccesso = " + giorno + ",abilitato = 1 where nickname = ? OR nickname like '%^%'", nickname);
        calendar.setTime(new Date());
        // The cut-off is computed from a fresh now, seven calendar days back; accounts with an
        // earlier last-access value get abilitato = 0.
        calendar.add(Calendar.DATE, -7);
        date = formatter.format(calendar.getTime()).toString();
        giorno = Integer.parseInt(date);
        response = queryTask.sendQuery("UPDATE `litg_user` set abilitato = 0 where ultimoaccesso < " + giorno);
    }

}
