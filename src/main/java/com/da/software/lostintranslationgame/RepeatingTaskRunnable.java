/*
 * Polling loop step: it calls owner.pollAndNotify, then reposts itself on owner.polling, so it
 * repeats until removed from that handler.
 */
package com.da.software.lostintranslationgame;

class RepeatingTaskRunnable implements Runnable {
    final LostInTranslationService owner;


    RepeatingTaskRunnable(LostInTranslationService o) {
        owner = o;
    }

    public void run() {
        owner.pollAndNotify();
        // refreshInterval is reread on every cycle, so a changed value applies from the next post.
        owner.polling.postDelayed(this, LostInTranslationService.refreshInterval);
    }
}
