package com.da.software.lostintranslationgame;

import java.io.IOException;

class UpdateProgressRunnable implements Runnable {
    final SyncClickListener owner;

    UpdateProgressRunnable(SyncClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ListaPartiteActivity.context = owner.activity;
        ListaPartiteActivity.showToast("Update in progress...", ListaPartiteActivity.context,
                20, 20, true);
        if (ListaPartiteActivity.audioSetting == 1) {
            try {
                ListaPartiteActivity.updateTask.play(R.raw.chimeup, ListaPartiteActivity.audioSetting);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
