package com.da.software.lostintranslationgame;

class ClassificaRefreshRunnable implements Runnable { final ClassificaActivity classificaActivity; ClassificaRefreshRunnable(ClassificaActivity classificaActivity) { super(); this.classificaActivity = classificaActivity; } @Override public void run() { this.classificaActivity.hideActionBar(); } }
