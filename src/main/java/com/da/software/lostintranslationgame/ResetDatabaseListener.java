/*
 * On a settings-screen click, reads a nickname from a text field and passes it to
 * FcmMessenger.fetchNickname with the "resetlocaldb" action.
 */
package com.da.software.lostintranslationgame;

import android.view.View;
import android.widget.EditText;

class ResetDatabaseListener implements View.OnClickListener{
        final ImpostazioniActivity activity;
        final EditText input;

        ResetDatabaseListener(ImpostazioniActivity impostazioniActivity, EditText editText){
            this.activity=impostazioniActivity;
            this.input=editText;
        }
        @Override
            public void onClick(View v) {
            // The text is read at click time, so the latest typed value is used; an empty field is
            // passed on as an empty string.
            String targetNickname = input.getText().toString();
            new FcmMessenger(ImpostazioniActivity.appContext).fetchNickname( targetNickname, "resetlocaldb");
        }
    }
