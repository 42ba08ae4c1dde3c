package com.da.software.lostintranslationgame;

import org.json.JSONException;

class RefreshRunnable implements Runnable {
    final AccessoClickListener2 owner;

    RefreshRunnable(AccessoClickListener2 owner) {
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
