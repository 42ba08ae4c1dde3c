/*
 * Lets the Enter or D-pad centre key trigger the login button by forwarding the key press to the
 * button's click handler.
 */
package com.da.software.lostintranslationgame;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

class LoginEnterKeyListener implements View.OnKeyListener {
    final LoginActivity activity;
    final ImageButton button;

    LoginEnterKeyListener(LoginActivity activity, ImageButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is acted on, so one press clicks once rather than again on release.
        // Returning true consumes the key, while other keys return false and reach the view
        // normally.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
                button.callOnClick();
                return true;
            }
        }
        return false;
    }
}
