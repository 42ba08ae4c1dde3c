package com.da.software.lostintranslationgame;

import android.annotation.SuppressLint;

class ClassificaFullscreenRunnable implements Runnable { final ClassificaActivity classificaActivity; ClassificaFullscreenRunnable(final ClassificaActivity classificaActivity) { super(); this.classificaActivity = classificaActivity; } @Override @SuppressLint({ "InlinedApi" }) public void run() { this.classificaActivity.rootView.setSystemUiVisibility(4871); } }
