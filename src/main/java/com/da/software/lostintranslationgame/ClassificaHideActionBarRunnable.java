/*
 * Calls the held ClassificaActivity's hideActionBar when run, so that call can be posted or
 * scheduled as a Runnable.
 */
package com.da.software.lostintranslationgame;

class ClassificaHideActionBarRunnable implements Runnable { final ClassificaActivity classificaActivity; ClassificaHideActionBarRunnable(ClassificaActivity classificaActivity) { super(); this.classificaActivity = classificaActivity; } @Override public void run() { this.classificaActivity.hideActionBar(); } }
