/*
 * Runnable that puts ClassificaActivity's rootView into sticky immersive fullscreen, hiding the
 * status and navigation bars.
 */
package com.da.software.lostintranslationgame;

import android.annotation.SuppressLint;
import android.view.View;

/**
 * LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION keep the layout from resizing as bars hide, and
 * IMMERSIVE_STICKY lets bars swiped into view hide again.
 */
class ClassificaFullscreenRunnable implements Runnable { final ClassificaActivity classificaActivity; ClassificaFullscreenRunnable(final ClassificaActivity classificaActivity) { super(); this.classificaActivity = classificaActivity; } @Override @SuppressLint({ "InlinedApi" }) public void run() { this.classificaActivity.rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); } }
