/*
 * Handles a tap on the search button by passing SendChallengeRunnable to runOnUiThread, which
 * calls the activity's sendChallenge. Since the tap arrives on the UI thread, the task runs at
 * once, so the button stays disabled for the whole challenge call.
 */
package com.da.software.lostintranslationgame;

import android.view.View;
import android.widget.ImageButton;

class SearchButtonClickListener implements View.OnClickListener {
    final RicercaAvversarioActivity activity;
    final ImageButton button;

    SearchButtonClickListener(RicercaAvversarioActivity activity, ImageButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        button.setEnabled(false);
        activity.runOnUiThread(new SendChallengeRunnable(this));
        button.setEnabled(true);
    }
}
