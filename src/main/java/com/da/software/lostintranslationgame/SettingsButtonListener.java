/*
 * Opens the local database screen from the settings screen, sending the static nickname and level
 * from ImpostazioniActivity plus a "tipodb" value of "impostazioni", then finishes the settings
 * activity so Back does not return to it.
 */
package com.da.software.lostintranslationgame;

import android.content.Intent;
import android.view.View;

class SettingsButtonListener implements View.OnClickListener {
    final ImpostazioniActivity activity;

    SettingsButtonListener(ImpostazioniActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, LocalDBActivity.class);
        intent.putExtra("SNickname", ImpostazioniActivity.nickname);
        // The integer level goes out as a string extra, like the other two extras.
        intent.putExtra("Livello1", Integer.toString(ImpostazioniActivity.level));
        intent.putExtra("tipodb", "impostazioni");
        activity.startActivity(intent);
        activity.finish();
    }
}
