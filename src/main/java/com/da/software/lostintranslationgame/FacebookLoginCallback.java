/*
 * Handles the result of the Facebook login flow started from FacebookShareActivity, reading and
 * writing that activity's static fields as shared state. On success it either publishes a photo
 * or, for a login request, looks up the Facebook user id on the game server. An unknown id goes to
 * LoginActivity as a new account. A known id first has its server record copied into the local
 * Impostazioni table, then goes to LoginActivity. Cancel returns to AccessoActivity and an error
 * drops into MenuActivity in offline mode, and every navigation here suppresses the transition
 * animation and finishes the host activity.
 */
package com.da.software.lostintranslationgame;

import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FacebookLoginCallback
        implements com.facebook.FacebookCallback<com.facebook.login.LoginResult> {
    /**
     * The host activity serves as the Context for every intent and as the target for
     * runOnUiThread.
     */
    final FacebookShareActivity activity;

    FacebookLoginCallback(FacebookShareActivity activity) {
        this.activity = activity;
    }

    /**
     * Posts SavedMatchesLoader to the UI thread; it is called only after the local settings row
     * has been written.
     */
    void loadSavedMatches() {
        activity.runOnUiThread(new SavedMatchesLoader(this) );
    }

    @Override
    public void onSuccess(com.facebook.login.LoginResult loginResult) {
        // requestType is a static string on FacebookShareActivity; only "Foto" and "login" are
        // handled, and any other value makes onSuccess do nothing.
        if (FacebookShareActivity.requestType.equals("Foto")) {
            this.activity.publishPhoto();
        }

        if (FacebookShareActivity.requestType.equals("login")){
            try {
                // The Facebook user id is kept in userEmail and used as the email key, both for
                // the server lookup and for every LoginActivity intent below.
                FacebookShareActivity.userEmail = loginResult.getAccessToken().getUserId();

                // The Graph "me" request asks only for the id field and runs asynchronously;
                // nothing below waits for it.
                com.facebook.GraphRequest request = com.facebook.GraphRequest.newMeRequest(loginResult.getAccessToken(), new FacebookSessionCallback(this));
                Bundle bundle = new Bundle();
                bundle.putString("fields", "id" );
                request.setParameters(bundle);
                request.executeAsync();

                ServerRequestTask serverRequestTask = new ServerRequestTask(activity);
                String query = "SELECT nickname,livello,vinte,perse,pareggiate,punti,avatar,server FROM `litg_user` where email = ?";
                // If sendQuery throws, the exception is printed and serverResponse keeps whatever
                // it held before this call.
                try { FacebookShareActivity.serverResponse = serverRequestTask.sendQuery(query, FacebookShareActivity.userEmail); } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // A successful reply carries the "<p>OK</p>" marker; without it the user only sees
                // a toast and stays on this screen.
                if (FacebookShareActivity.serverResponse.indexOf("<p>OK</p>") < 0) {

                    FacebookShareActivity.showToast("No server connection.", FacebookShareActivity.context, 20, 20, true); }
                else {

                    activity.runOnUiThread(new FacebookLoadingDialogTask(this));

                    // Stripping the marker together with its newline leaves the bare JSON array,
                    // e.g. "<p>OK</p>\n[]" becomes "[]", meaning the server has no row for this
                    // id.
                    FacebookShareActivity.serverResponse = FacebookShareActivity.serverResponse.replace("<p>OK</p>\n", "");


                    if (FacebookShareActivity.serverResponse.equals("[]")) {
                        // FacebookShareActivity.nickname is not set anywhere on this path, so the
                        // text carries whatever value that static already held.
                        new FcmMessenger(FacebookShareActivity.context).fetchNickname("ADMIN1", "Nuovo utente Facebook: " + FacebookShareActivity.nickname);

                        Intent intent = new Intent(this.activity, LoginActivity.class);
                        intent.putExtra("email", FacebookShareActivity.userEmail);
                        // the account signs in by its Facebook id; its password is one nobody knows
                        intent.putExtra("passwd", UUID.randomUUID().toString());

                        // The "new" extra sets this intent apart from the returning-user intent
                        // below, which sends SNickname and Livello instead of a password.
                        intent.putExtra("new", "newuser");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        this.activity.startActivity(intent);
                        this.activity.overridePendingTransition(0, 0);
                        this.activity.finish();
                    } else {
                        // Wrapping the array under a "record" key lets parseJsonArray fetch it by
                        // name, e.g. [{"nickname":"X"}] becomes {"record":[{"nickname":"X"}]}.
                        String json = "{\"record\":"+FacebookShareActivity.serverResponse+"}";
                        FacebookShareActivity.serverResponse = json;

                        JSONArray list = new DateJsonUtils().parseJsonArray(json, "record");
                        int recordCount = list.length();

                        // Covers an array that parses as empty even though the exact "[]" test
                        // above missed it; it repeats the new-user route and returns.
                        if (recordCount <= 0) {
                            new FcmMessenger(FacebookShareActivity.context).fetchNickname("ADMIN1", "Nuovo utente Facebook: " + FacebookShareActivity.nickname);
                            Intent intent = new Intent(this.activity, LoginActivity.class);
                            intent.putExtra("email", FacebookShareActivity.userEmail);
                            intent.putExtra("passwd", UUID.randomUUID().toString());
                            intent.putExtra("new", "newuser");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            this.activity.startActivity(intent);
                            this.activity.overridePendingTransition(0, 0);
                            this.activity.finish();
                            return;
                        }

                        if (recordCount>0){
                            JSONObject jsonRec = null;
                            try {
                                // Only the first record is used; any further rows for the same id
                                // are ignored.
                                jsonRec = list.getJSONObject(0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            int index = list.length();
                            FacebookShareActivity.nickname = jsonRec.optString("nickname").toString();
                            String livello = jsonRec.optString("livello").toString();

                            // A non-numeric livello throws here; the outer catch only prints the
                            // message, so nothing is stored and the screen does not change.
                            int level = Integer.parseInt(livello);

                            String vinte = jsonRec.optString("vinte").toString();
                            String perse = jsonRec.optString("perse").toString();
                            String pareggiate = jsonRec.optString("pareggiate").toString();
                            String punti = jsonRec.optString("punti").toString();
                            String avatar = jsonRec.optString("avatar").toString();

                            String server = jsonRec.optString("server").toString();


                            // The level is inlined as an int while the text fields are bound as
                            // parameters; notifiche is always written as 4.
                            String logsql = "INSERT INTO Impostazioni (nickname,livello,vinte,perse,pareggiate,punti,avatar,server,notifiche) VALUES (?,"+level+",?,?,?,?,?,?,4)";
                           FacebookShareActivity.dbHelper.executeSql( logsql, FacebookShareActivity.nickname, vinte, perse, pareggiate, punti, avatar, server );
                            // The loader is queued only after the settings row is written.
                            loadSavedMatches();

                            new FcmMessenger(FacebookShareActivity.context).fetchNickname("ADMIN1", "Login utente Facebook: " + FacebookShareActivity.nickname);

                            Intent intent = new Intent(this.activity, LoginActivity.class);
                            intent.putExtra("email", FacebookShareActivity.userEmail);
                            intent.putExtra("SNickname", FacebookShareActivity.nickname);
                            intent.putExtra("Livello", level);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            this.activity.startActivity(intent);
                            this.activity.overridePendingTransition(0, 0);
                            this.activity.finish();

                        }

                    }
                }
            } catch (Exception e) {
                // Any exception in the login path ends here with only its message printed, which
                // leaves the user on the current screen.
                System.out.println(e.getMessage());
            }

        }

    }

    @Override
    public void onCancel() {
        // Cancelling the Facebook dialog goes back to AccessoActivity with CLEAR_TOP.
        final Intent intent = new Intent(FacebookLoginCallback.this.activity, AccessoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        System.out.println("onCancel");
        activity.finish();
    }

    @Override
    public void onError(com.facebook.FacebookException exception) {
        // The warning is raised before the switch to MenuActivity below.
        AlertDialogHelper dialog = new AlertDialogHelper(activity);
        dialog.showAlert("Warning!", "You can not log in with Facebook. Access with email login.'.",
                R.drawable.munch, false, null);

        final Intent intent = new Intent(FacebookLoginCallback.this.activity, MenuActivity.class);
        // "U OFFLINE" is the nickname other screens test with contains() to block online features,
        // so after a failed login play continues offline at level 1.
        intent.putExtra("SNickname", "U OFFLINE");
        intent.putExtra("Livello", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        FacebookLoginCallback.this.activity.startActivity(intent);
        FacebookLoginCallback.this.activity.overridePendingTransition(0, 0);
        System.out.println("onError");
        activity.finish();
    }
}
