/*
 * Click handler that moves from the login screen to the access screen: it starts AccessoActivity
 * with no history, turns off the transition animation and finishes the login activity.
 */
package com.da.software.lostintranslationgame;

import android.content.Intent;
import android.view.View;

/**
 * A click listener that opens the access screen.
 */
class AccessoClickListener implements View.OnClickListener {

    final NewLoginActivity activity;

    AccessoClickListener(NewLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent(activity, AccessoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
            // Finishing here takes the login screen off the back stack; any failure in these steps
            // is only printed.
            activity.finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
