/*
 * Runs on the timer thread and posts the given runnable to the handler, so the work runs on the
 * handler's thread instead.
 */
package com.da.software.lostintranslationgame;

import android.os.Handler;

import java.util.TimerTask;

class HelpTimerTask extends TimerTask {
    final HelpActivity owner;
    final Handler handler;
    final Runnable task;

    HelpTimerTask(HelpActivity help_activity, Handler h, Runnable r) {
        owner = help_activity;
        handler = h;
        task = r;
    }

    @Override
    public void run() {
        handler.post(task);
    }
}
