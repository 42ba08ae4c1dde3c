/*
 * Runnable whose run does nothing; the stored listener reference is never read here.
 */
package com.da.software.lostintranslationgame;

class NoOpRunnable implements Runnable {
    final GameExitClickListener owner;

    NoOpRunnable(GameExitClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // No operation
    }
}
