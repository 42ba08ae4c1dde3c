/*
 * Runs one Facebook action chosen by the launching intent. On creation it initializes the SDK,
 * opens the local database and checks connectivity. When online, it either asks for publish
 * permission or, if an access token already exists, publishes a photo, opens an app-invite dialog
 * or hands a login on to LoginActivity. Launch data (nickname, level, request type, type) and
 * connectivity results live in static fields, so every instance shares them. Login results come
 * back through onActivityResult into callbackManager, which passes them to the
 * FacebookLoginCallback registered at the end of onCreate.
 */
package com.da.software.lostintranslationgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookShareActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Receives forwarded activity results in onActivityResult; the login callback is registered on
     * it at the end of onCreate.
     */
    private com.facebook.CallbackManager callbackManager;
    private com.facebook.login.LoginManager loginManager;
    private com.facebook.CallbackManager shareCallbackManager;

    static ProgressDialog progressDialog;
    /**
     * These are static, so they outlive one activity instance; onCreate overwrites nickname,
     * level, requestType and type from the intent on each launch.
     */
    static String nickname="";
    static String type="";
    static String requestType="";
    static String serverResponse="";
    static String userEmail="";
    /**
     * Set in onCreate: online, networkReady and serverReachable must all be true for any Facebook
     * action to run, and noInternet records the result of that check.
     */
    static boolean online,networkReady,serverReachable, noInternet;
    static Context context;
    static int level;
    public static LitgDatabaseHelper dbHelper;

    /**
     * Returns the "id" member of the object, or null when it is missing or unreadable; the error
     * is only logged.
     */
    String parseId(JSONObject jsonObject){
        String id=null;
        try {
            id=jsonObject.getString("id");

        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("Ads","Error parsing JSON");
        }
        return id;
    }
    //Show toast notifications
    static void showToast(String text, Context context,int distanceLeft,int distanceTop,boolean gravityTopLeft)
    {


        // A long toast anchored top-left appears only when text is non-empty and gravityTopLeft is
        // true; otherwise nothing is shown. A non-negative distanceLeft is moved left by five
        // pixels per character, e.g. "Hello" with 100 gives x = 75; a negative value is used
        // unchanged.
        int x;
        if(text.length()>0 && gravityTopLeft) {
            if(distanceLeft>=0)
                x = distanceLeft - text.length() * 5;
            else
                x=distanceLeft;
            Toast toast=Toast.makeText(context, text, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP| Gravity.LEFT, x, distanceTop);
            toast.show();
        }
    }
    //upload picture to Facebook
    final void publishPhoto()
    {
        try {
            // The image path arrives as the "nomefile" intent extra.
            Intent intento = getIntent();
            String filePath=intento.getStringExtra("nomefile");

            File image = new File(filePath);
            // Decode the image file into a Bitmap
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = null;
            try {
                // If the file cannot be opened, the trace is printed, bitmap stays null and the
                // steps below still run.
                bitmap = BitmapFactory.decodeStream(new FileInputStream(image), null, options);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            com.facebook.share.model.SharePhoto.Builder photoItem= new com.facebook.share.model.SharePhoto.Builder();
            photoItem.setBitmap(bitmap);
            photoItem.setCaption("Lost In Translation Game Statistics");
            com.facebook.share.model.SharePhoto image2 = photoItem.build();
            com.facebook.share.model.SharePhotoContent.Builder photoContent = new com.facebook.share.model.SharePhotoContent.Builder();
            photoContent.addPhoto(image2);

            com.facebook.share.model.SharePhotoContent finalContent= photoContent.build();
            // Shares a single captioned photo with a null callback, so no share outcome comes back
            // to this activity; the dialog below is shown as soon as the call returns.
            com.facebook.share.ShareApi.share(finalContent, null);

            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Results published on Facebook.");
                builder.setCancelable(true);
                // Pressing OK hands control to OpenListaPartiteListener with this activity.
                builder.setPositiveButton("OK",
                        new OpenListaPartiteListener(this));

                AlertDialog alert = builder.create();
                alert.show();
            }catch(Exception e){e.printStackTrace();}
        }catch(Exception e){}
    }

    //Invite friends on Facebook to download the app...
    public void inviteFriends(Activity activity)
    {
        try {
            // The App Link target URL is read from the launching intent only to be logged.
            Uri targetUrl = bolts.AppLinks.getTargetUrlFromInboundIntent(this, this.getIntent());
            if (targetUrl != null) {
                Log.i("Activity", "App Link Target URL: " + targetUrl.toString());
            }

            // A new callback manager is created on each call, and InviteCallback is registered on
            // it.
            shareCallbackManager = com.facebook.CallbackManager.Factory.create();
            // The invite dialog is built and shown only when the SDK says it can show; otherwise
            // the method does nothing.
            if(com.facebook.share.widget.AppInviteDialog.canShow()) {
                com.facebook.share.model.AppInviteContent.Builder builder=new com.facebook.share.model.AppInviteContent.Builder();
                builder.setApplinkUrl("https://fb.me/YOUR_APP_LINK_ID");
                builder.setPreviewImageUrl("http://litg.example/litg.png");
                com.facebook.share.model.AppInviteContent inviteContent=builder.build();
                com.facebook.internal.FacebookDialogBase<com.facebook.share.model.AppInviteContent, com.facebook.share.widget.AppInviteDialog.Result> shareDialog = new com.facebook.share.widget.AppInviteDialog(activity);
                shareDialog.registerCallback(shareCallbackManager, new InviteCallback(this));
                shareDialog.show(inviteContent);
            }
        }catch(Exception e){}
    }



    /**
     * Counts any current access token as logged in. As a side effect it stores the token's user id
     * in userEmail, which the login branch of onCreate passes on as the "email" extra. Returns
     * false if reading the token throws.
     */
    public boolean isLoggedIn() {
        try {
            com.facebook.AccessToken accessToken = com.facebook.AccessToken.getCurrentAccessToken();
            final boolean isLoggedIn = accessToken != null;

            if (accessToken != null) {
                try {
                    userEmail = accessToken.getUserId();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }


            return isLoggedIn;

        }catch(Exception e){e.printStackTrace();}
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results reach callbackManager; cancelled or failed results are not
        // forwarded.
        if ( resultCode == Activity.RESULT_OK ) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back presses are ignored; the screen is left through the goback button's listener or through
     * the login branch, which calls finish.
     */
    @Override
    public void onBackPressed()
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored statically so other code, such as the FcmMessenger built below, can use this
        // activity as a Context.
        context = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // The SDK is initialized before the CallbackManager and LoginManager below are
            // obtained.
            com.facebook.FacebookSdk.sdkInitialize(this);
            com.facebook.appevents.AppEventsLogger.activateApp(this);

            callbackManager = com.facebook.CallbackManager.Factory.create();

            getSupportActionBar().hide();

            setContentView(R.layout.activity_facebook_share);

            // Hide the status bar
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                Window window = this.getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {

             this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }

        //database connection code
        try {
            // Sets the static dbHelper, which is shared through the class; construction and open
            // failures are printed and setup continues.
            dbHelper = new LitgDatabaseHelper(this);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            dbHelper.openDatabase();

        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
            NetworkChecker s=new NetworkChecker(this);
            online = s.isNetworkAvailable();
            networkReady = s.isNetworkConnecting();
            serverReachable=s.isInternetReachable(5000);

        Intent intent= getIntent();
        nickname=intent.getStringExtra("SNickname");
        // Level defaults to 0 when the "Livello" extra is absent.
        level=intent.getIntExtra("Livello", 0);
        requestType=intent.getStringExtra("TipoRichiesta");
        type=intent.getStringExtra("Tipo");

        ImageButton button = (ImageButton)findViewById(R.id.goback);


        loginManager= com.facebook.login.LoginManager.getInstance();
        // Each setLoginBehavior call replaces the one before, so WEB_ONLY is the behavior left in
        // effect.
        loginManager.setLoginBehavior(com.facebook.login.LoginBehavior.NATIVE_WITH_FALLBACK);
        loginManager.setLoginBehavior(com.facebook.login.LoginBehavior.NATIVE_ONLY);
        loginManager.setLoginBehavior(com.facebook.login.LoginBehavior.WEB_ONLY);


        button.setOnClickListener(new ShareLoginClickListener(this));
        }catch(Exception e){}
            if((online && networkReady && serverReachable )) {
                noInternet = false;
                // Without a token, both request types ask for the publish_actions permission; the
                // result comes back through onActivityResult.
                if ((!isLoggedIn())) {
                    try {

                        if (requestType.equals("login")) {

                            List<String> permissionNeeds = Arrays.asList("publish_actions");
                            loginManager.logInWithPublishPermissions(FacebookShareActivity.this, permissionNeeds);
                        } else {
                            List<String> permissionNeeds = Arrays.asList("publish_actions");
                            loginManager.logInWithPublishPermissions(this, permissionNeeds);
                        }
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }

                } else {
                    if (requestType.equals("Foto")) {
                        publishPhoto();
                    }
                if(requestType.equals("invitofacebook")) {
                    inviteFriends(this);
                }
              if (requestType.equals("login")) {
                    // Sends a Facebook-login message containing the nickname through FcmMessenger
                    // before leaving.
                    FcmMessenger messenger=new FcmMessenger(FacebookShareActivity.context);
                    messenger.fetchNickname("ADMIN1","Login utente Facebook: " + nickname);
                    Intent intent2 = new Intent(this, LoginActivity.class);
                    intent2.putExtra("email", userEmail);
                    // CLEAR_TOP plus finish and return means this instance never registers the
                    // login callback.
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent2);
                    overridePendingTransition(0, 0);
                    finish();
                    return;
                }
            }
            // Runs whether or not a token exists, so a logged-in invite request reaches
            // inviteFriends both here and above.
            if(requestType.equals("invitofacebook")) {
                inviteFriends(this);
            }
            // Callback registration
            loginManager.registerCallback(callbackManager, new FacebookLoginCallback(this));
        }
        else{
                // Offline, no Facebook action runs; the user is told only training mode is
                // available, and noInternet is set.
                new AlertDialogHelper(this).showAlert("Warning!","No internet connection. You can only play in training mode.",R.drawable.munch,false,null);
                noInternet=true;
            }
        }


}
