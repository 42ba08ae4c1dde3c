/*
 * Turns the keyboard's Done action in a chat text field into a click on the given send button, so
 * pressing Done sends just like tapping it.
 */
package com.da.software.lostintranslationgame;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

class ChatSendEditorActionListener implements TextView.OnEditorActionListener {
    final ChatActivity activity;
    final Button button;

    ChatSendEditorActionListener(ChatActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // An exception from the button's click handler is printed and swallowed; handled then
            // stays false, so the editor keeps its default Done behaviour.
            try {
                button.callOnClick();
                handled = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return handled;
    }
}
