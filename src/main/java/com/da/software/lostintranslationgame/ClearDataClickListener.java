/*
 * Deletes all rows from the local Impostazioni and Partite tables and returns to NewLoginActivity,
 * clearing activities above it; any exception is only printed.
 */
package com.da.software.lostintranslationgame;

import android.content.Intent;
import android.view.View;

class ClearDataClickListener implements View.OnClickListener {
    final AccessoActivity activity;

    ClearDataClickListener(AccessoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            AccessoActivity.db.executeSql("DELETE FROM Impostazioni ");
            AccessoActivity.db.executeSql("DELETE FROM Partite ");
            // user_default=1 is set only when the locale's display country name, lowercased,
            // contains "italia".
            if (AccessoActivity.context.getResources().getConfiguration().locale.getDisplayCountry().toLowerCase().contains("italia")) {
                AccessoActivity.db.executeSql("UPDATE Impostazioni Set user_default=1");
            }
            Intent intent = new Intent(activity, NewLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
