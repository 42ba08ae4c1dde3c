/*
 * Forwards a send tap to the activity's recuperapw method; a JSONException from it is only
 * printed, so the tap then ends with no further effect.
 */
package com.da.software.lostintranslationgame;

import android.view.View;

import org.json.JSONException;

class AccessoSendClickListener implements View.OnClickListener {
    final AccessoActivity activity;

    AccessoSendClickListener(AccessoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.recuperapw();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
