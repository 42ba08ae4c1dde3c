/*
 * Saves the notification-sound switch by setting the suononotifica column of the Impostazioni
 * table to 1 or 0 through the settings activity's shared local database.
 */
package com.da.software.lostintranslationgame;

import android.widget.CompoundButton;

class SoundNotificationListener implements CompoundButton.OnCheckedChangeListener{
        final ImpostazioniActivity activity;
        SoundNotificationListener(ImpostazioniActivity myImpostazioni){
            this.activity = myImpostazioni;
        }

        @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String sqlString;
            // The UPDATE has no WHERE clause, so every row of Impostazioni gets the new value.
            if (buttonView.isChecked()) {
                sqlString = "UPDATE Impostazioni Set suononotifica=1";
            } else {
                sqlString = "UPDATE Impostazioni Set suononotifica=0";
            }

            ImpostazioniActivity.localDatabase.executeSql(sqlString);

        }
    }
