/*
 * Handles a tap on the login control: if the device locale's country display name, lowercased,
 * contains "italia", user_default is set to 1 in every Impostazioni row. It then opens
 * FacebookShareActivity with the nickname and a "login" request type, without a transition
 * animation.
 */
package com.da.software.lostintranslationgame;

import android.content.Intent;
import android.view.View;

class AccessoLoginClickListener implements View.OnClickListener {
    final AccessoActivity activity;

    AccessoLoginClickListener(AccessoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AccessoActivity.context.getResources().getConfiguration().locale.getDisplayCountry().toLowerCase().contains("italia")) {
            AccessoActivity.db.executeSql("UPDATE Impostazioni Set user_default=1");
        }
        Intent intent = new Intent(activity, FacebookShareActivity.class);
        intent.putExtra("SNickname", AccessoActivity.nickname);
        intent.putExtra("TipoRichiesta", "login");
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
}
