/*
 * Confirms a typed nickname on the settings screen by opening the avatar chooser with the
 * upper-cased text.
 */
package com.da.software.lostintranslationgame;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

class NicknameConfirmListener implements View.OnClickListener {

    private final ImpostazioniActivity activity;
    private final Button nicknameButton;
    private final EditText nicknameEdit;

    NicknameConfirmListener(ImpostazioniActivity activity, EditText editText, Button button) {
        this.activity = activity;
        this.nicknameEdit=editText;
        this.nicknameButton=button;
    }

    @Override
    public void onClick(View v) {
        String newNickname =
                nicknameEdit.getText().toString().toUpperCase();

        // Empty input does nothing, but whitespace counts as text, so "  " is accepted as a
        // two-space nickname.
        if ( newNickname.length() > 0) {

            // Once disabled, the button ignores further taps while the chooser opens.
            nicknameButton.setEnabled(false);

            final Intent intent = new Intent(activity, SceltaAvatarActivity.class);
            // NO_HISTORY keeps the chooser off the back stack once it is left.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.putExtra("SNickname", newNickname );
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }

    }


}
