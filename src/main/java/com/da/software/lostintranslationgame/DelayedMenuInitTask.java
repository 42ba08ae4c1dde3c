/*
 * Runnable that asks the menu activity to request consent, only if its firstLaunch flag is false
 * when it runs.
 */
package com.da.software.lostintranslationgame;

class DelayedMenuInitTask implements Runnable {
    private final MenuActivity activity;

    DelayedMenuInitTask(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!this.activity.firstLaunch) {
            this.activity.requestConsent();
        }
    }
}
