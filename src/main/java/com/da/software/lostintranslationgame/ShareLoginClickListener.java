/*
 * Handles a click on FacebookShareActivity by choosing and starting the next screen from that
 * activity's static state, then finishing it. It first logs a Base64 SHA digest of each app
 * signing certificate, ignoring lookup failures. Requests whose type contains "login" go to
 * LoginActivity with the Facebook email, or to AccessoActivity when no email is known. Other
 * requests go to ListaPartiteActivity, or to SfidaActivity for "invitofacebook". When noInternet
 * is set they go to MenuActivity as an offline user instead.
 */
package com.da.software.lostintranslationgame;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

class ShareLoginClickListener implements View.OnClickListener {
    ShareLoginClickListener(FacebookShareActivity instance) {
        this.activity = instance;
    }

    final FacebookShareActivity activity;

    @Override
    public void onClick(View v) {
        // A missing package or digest algorithm is swallowed so that the navigation below still
        // happens.
        try {
            // Log the key hash of each signature
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    "com.da.software.lostintranslationgame",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:",
                        Base64.encodeToString(md.digest(), Base64.DEFAULT));

                Base64.encodeToString(md.digest(),
                        Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        // Set before any intent is built, since the intents and the toast below use this static
        // context.
        FacebookShareActivity.context = activity;
        Intent i = new Intent(FacebookShareActivity.context,
                ListaPartiteActivity.class);


        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.putExtra("SNickname", FacebookShareActivity.nickname);
        i.putExtra("Livello", FacebookShareActivity.level);
        // Default destination; the branches below may replace i with a fresh intent that lacks
        // these extras.
        i.putExtra("Tipo", FacebookShareActivity.type);

        // requestType must be non-null here; "invitofacebook" contains no "login", so it is
        // started from the else branch below.
        if (FacebookShareActivity.requestType
                .equals("invitofacebook")) {
            i = new Intent(activity,
                    SfidaActivity.class);
        }
        if (FacebookShareActivity.requestType
                .contains("login")) {
            if (FacebookShareActivity.userEmail == null) {
                FacebookShareActivity.userEmail = "";
            }
            if (FacebookShareActivity.userEmail.length() > 0) {
                FcmMessenger fm = new FcmMessenger(
                        FacebookShareActivity.context);
                // Called with "ADMIN1" and a text naming the new Facebook user's nickname before
                // switching to LoginActivity.
                fm.fetchNickname("ADMIN1", "Nuovo utente Facebook: "
                        + FacebookShareActivity.nickname);
                i = new Intent(activity,
                        LoginActivity.class);
                i.putExtra("email", FacebookShareActivity.userEmail);
                // the account signs in by its Facebook id; its password is one nobody knows
                i.putExtra("passwd", UUID.randomUUID().toString());
                i.putExtra("new", "newuser");
            } else {
                // Sets the shared noInternet flag, which requests without "login" read to route to
                // the offline menu, and falls back to the email sign-in screen.
                FacebookShareActivity.noInternet = true;
                FacebookShareActivity.showToast(
                        "You can not login with Facebook (caps set in Facebook). Use access with email.",
                        FacebookShareActivity.context, 20, 20, true);

                i = new Intent(activity,
                        AccessoActivity.class);
            }
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            activity.startActivity(i);
            activity.overridePendingTransition(0, 0);

        } else {
            if (FacebookShareActivity.noInternet) {
                i = new Intent(activity,
                        MenuActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.putExtra("SNickname", "U OFFLINE");
                i.putExtra("Livello", 1);
                activity.startActivity(i);
                activity.overridePendingTransition(0, 0);
            } else {
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                activity.startActivity(i);
                activity.overridePendingTransition(0, 0);
            }
        }
        // Finishes the Facebook screen on every path, whichever activity was started.
        activity.finish();
    }
}
