/*
 * Shows an update toast for the sync listener's activity, and when the static audio setting equals
 * 1, plays the chime through the shared static task.
 */
package com.da.software.lostintranslationgame;

import java.io.IOException;

class UpdateProgressRunnable implements Runnable {
    final SyncClickListener owner;

    UpdateProgressRunnable(SyncClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Set before showToast reads it, so the toast targets the listener's activity.
        ListaPartiteActivity.context = owner.activity;
        ListaPartiteActivity.showToast("Update in progress...", ListaPartiteActivity.context,
                20, 20, true);
        if (ListaPartiteActivity.audio == 1) {
            try {
                ListaPartiteActivity.task.playSound(R.raw.chimeup, ListaPartiteActivity.audio);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
