/*
 * Lets the keyboard's Done action on the field it is attached to run the same handler as the OK
 * button, using a new AccessoOkClickListener each time.
 */
package com.da.software.lostintranslationgame;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class AccessoPasswordEditorListener implements TextView.OnEditorActionListener {

    final AccessoActivity activity;

    AccessoPasswordEditorListener(AccessoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // Done on the password field does what the OK button does
        if (id == EditorInfo.IME_ACTION_DONE) {
            new AccessoOkClickListener(activity).onClick(textView);
        }
        // Returning false leaves the event unconsumed, so the system's default Done handling still
        // runs.
        return false;
    }
}
