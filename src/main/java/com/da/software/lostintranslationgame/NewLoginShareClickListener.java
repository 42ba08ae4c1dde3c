package com.da.software.lostintranslationgame;

import android.content.Intent;
import android.view.View;

/**
 * Share click listener on the login screen.
 *
 * <p>Sets the default user flag for Italian locales before opening the Facebook share screen.
 */
class NewLoginShareClickListener implements View.OnClickListener {

    /** The parent login activity instance. */
    final NewLoginActivity activity;

    NewLoginShareClickListener(NewLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String country = NewLoginActivity.context
                .getResources().getConfiguration().locale.getDisplayCountry().toLowerCase();
        if (country.contains("italia")) {
            NewLoginActivity.database.executeSql("UPDATE Impostazioni Set user_default=1");
        }
        Intent intent = new Intent(activity, FacebookShareActivity.class);
        intent.putExtra("SNickname", NewLoginActivity.nickname);
        intent.putExtra("TipoRichiesta", "login");
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
}
