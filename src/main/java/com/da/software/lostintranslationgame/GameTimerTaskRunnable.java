/*
 * Runnable that refreshes the game countdown display.
 */
package com.da.software.lostintranslationgame;

/**
 * Does nothing once Game_Activity.gameStopped is set; otherwise it stores a new BoardUpdateTask in
 * static Game_Activity.renderTask, then calls its updateTimer.
 */
class GameTimerTaskRunnable implements Runnable { final Game_Activity.CountdownTask gameTimerTask; GameTimerTaskRunnable(final Game_Activity.CountdownTask gameTimerTask) { super(); this.gameTimerTask = gameTimerTask; } @Override public void run() { if (Game_Activity.gameStopped) { return; } (Game_Activity.renderTask = this.gameTimerTask.gameActivity.new BoardUpdateTask(this.gameTimerTask.gameActivity, "")).updateTimer(this.gameTimerTask.gameActivity); } }
