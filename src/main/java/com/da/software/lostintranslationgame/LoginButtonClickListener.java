/*
 * Routes a button click to the login activity's registration attempt, printing and otherwise
 * swallowing any JSONException it throws.
 */
package com.da.software.lostintranslationgame;

import android.view.View;

import org.json.JSONException;

class LoginButtonClickListener implements android.view.View.OnClickListener {

    final NewLoginActivity loginActivity;

    LoginButtonClickListener(NewLoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            loginActivity.attemptRegistration();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
