/*
 * Makes a hardware Enter or D-pad center key press act as a click on the given button, so it can
 * be activated from a keyboard or remote.
 */
package com.da.software.lostintranslationgame;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

class ButtonKeyListener implements View.OnKeyListener {
    private final ImpostazioniActivity activity;
    private final Button button;

    ButtonKeyListener(ImpostazioniActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only key-down fires the click, so one press clicks once; the matching key-up returns
        // false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    button.callOnClick();
                    return true;
                default:
                    break;
            } }
        return false;
    }
}
