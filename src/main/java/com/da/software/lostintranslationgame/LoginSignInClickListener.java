/*
 * Disables the sign-in button while LoginActivity.onSignInClicked runs and enables it again as
 * soon as that call returns. This blocks repeat taps only during the synchronous part of that
 * call.
 */
package com.da.software.lostintranslationgame;

import android.view.View;
import android.widget.ImageButton;

class LoginSignInClickListener implements View.OnClickListener {
    final LoginActivity activity;
    final ImageButton button;

    LoginSignInClickListener(LoginActivity activity, ImageButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        button.setEnabled(false);
        activity.onSignInClicked();
        button.setEnabled(true);
    }
}
