/*
 * Starts the login activity's registration attempt when the keyboard's Done action fires, the same
 * step the login button triggers; other editor actions are ignored.
 */
package com.da.software.lostintranslationgame;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.json.JSONException;

class LoginEditorActionListener implements TextView.OnEditorActionListener {

    final NewLoginActivity loginActivity;

    LoginEditorActionListener(NewLoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // Submit when the keyboard's Done action is pressed
        if (id == EditorInfo.IME_ACTION_DONE) {
            try {
                loginActivity.attemptRegistration();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // False is returned in every case, so the system still applies its default Done
            // handling, such as closing the keyboard, after the attempt.
            return false;
        }
        return false;
    }
}
