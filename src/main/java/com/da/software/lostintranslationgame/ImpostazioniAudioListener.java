package com.da.software.lostintranslationgame;

import android.widget.CompoundButton;

/**
 * Audio toggle change listener that updates the local settings DB.
 */
class ImpostazioniAudioListener implements CompoundButton.OnCheckedChangeListener {

    /** The parent settings activity instance. */
    final ImpostazioniActivity activity;

    ImpostazioniAudioListener(ImpostazioniActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String query = buttonView.isChecked()
                ? "UPDATE Impostazioni Set audio=1"
                : "UPDATE Impostazioni Set audio=0";
        ImpostazioniActivity.localDatabase.executeSql(query);
    }
}
