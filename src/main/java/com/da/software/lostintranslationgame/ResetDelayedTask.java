/*
 * Polls once right away, then schedules owner.runnable on the static HandlerPolling after the
 * refresh interval plus one second.
 */
package com.da.software.lostintranslationgame;

import android.util.Log;

class ResetDelayedTask implements Runnable {
    final LostInTranslationService owner;


    ResetDelayedTask(LostInTranslationService o) {
        owner = o;
    }

    public void run() {
        Log.d("Handlers", "Called on main thread");
        owner.pollAndNotify();
        // Intervals under 30000 are raised to 300000; for example, 10000 becomes 300000, so the
        // next post waits 301000 ms.
        if (LostInTranslationService.refreshInterval < 30000L) {
            LostInTranslationService.refreshInterval = 300000L;
        }
        LostInTranslationService.HandlerPolling.postDelayed(owner.runnable, LostInTranslationService.refreshInterval + 1000L);
    }
}
