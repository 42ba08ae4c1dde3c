package com.da.software.lostintranslationgame;

import android.widget.CompoundButton;

/**
 * Notifications toggle change listener. Stores the notifications setting based on the toggle state.
 */
class ImpostazioniNotificheListener implements CompoundButton.OnCheckedChangeListener {

    /** Notifications enabled. */
    private static final String NOTIFICATIONS_ON = "UPDATE Impostazioni Set notifiche=4";
    /** Notifications disabled. */
    private static final String NOTIFICATIONS_OFF = "UPDATE Impostazioni Set notifiche=0";

    /** The parent settings activity instance. */
    final ImpostazioniActivity activity;

    ImpostazioniNotificheListener(ImpostazioniActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String query = buttonView.isChecked() ? NOTIFICATIONS_ON : NOTIFICATIONS_OFF;
        ImpostazioniActivity.localDatabase.executeSql(query);
    }
}
