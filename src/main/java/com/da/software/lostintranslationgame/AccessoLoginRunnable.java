/*
 * Calls the owning click listener's activity login when run, printing the stack trace if login
 * throws a JSONException.
 */
package com.da.software.lostintranslationgame;

import org.json.JSONException;

class AccessoLoginRunnable implements Runnable {
    final AccessoOkClickListener owner;

    AccessoLoginRunnable(AccessoOkClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.activity.login();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
