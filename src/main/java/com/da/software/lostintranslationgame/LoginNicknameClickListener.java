/*
 * Checks the nickname field when sign-in is clicked. A non-empty entry disables the button and
 * starts sign-in on the login activity; an empty one shows a warning alert through the activity's
 * shared dialog helper.
 */
package com.da.software.lostintranslationgame;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

class LoginNicknameClickListener implements View.OnClickListener {
    final LoginActivity activity;
    final EditText text;
    final Button button;

    LoginNicknameClickListener(LoginActivity activity, EditText text, Button button) {
        this.activity = activity;
        this.text = text;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // Only the length of nick is tested, so an entry of spaces alone counts as non-empty.
        String nick = text.getText().toString().toUpperCase();
        if (nick.length() > 0) {
            // Disabling the button keeps further clicks from starting sign-in a second time.
            button.setEnabled(false);
            activity.onSignInClicked();
        } else {
            String titolo = "Warning!";
            String messaggio = "The nickname can not be empty.";
            LoginActivity.dialogHelper.showAlert(titolo, messaggio, R.drawable.munch, true, text);
        }
    }
}
