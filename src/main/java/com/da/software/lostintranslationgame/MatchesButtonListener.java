/*
 * Click handler that opens the local database viewer on the matches table, forwarding the settings
 * screen's static nickname and level as extras and closing that screen.
 */
package com.da.software.lostintranslationgame;

import android.content.Intent;
import android.view.View;

class MatchesButtonListener implements View.OnClickListener {

    final ImpostazioniActivity activity;

    MatchesButtonListener(ImpostazioniActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent myIntent1 = new Intent(activity, LocalDBActivity.class);
        myIntent1.putExtra("SNickname", ImpostazioniActivity.nickname);
        // The level is sent as a string under "Livello1", unlike the integer "Livello" extra sent
        // to the menu.
        myIntent1.putExtra("Livello1", Integer.toString(ImpostazioniActivity.level));
        myIntent1.putExtra("tipodb", "partite");
        activity.startActivity(myIntent1);
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }
}
