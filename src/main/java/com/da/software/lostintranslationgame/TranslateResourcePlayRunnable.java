/*
 * Runnable that plays the translate sound effect through the shared game sound player.
 */
package com.da.software.lostintranslationgame;

import java.io.IOException;

/**
 * Passes the static soundOn flag with the resource id; an IOException from playSound is caught and
 * printed, not propagated.
 */
class TranslateResourcePlayRunnable implements Runnable { final NumberCountdownAnimationListener animationListener; TranslateResourcePlayRunnable(NumberCountdownAnimationListener animationListener) { super(); this.animationListener = animationListener; } @Override public void run() { try { Game_Activity.soundPlayer.playSound(R.raw.translate, Game_Activity.soundOn); } catch (IOException ex) { ex.printStackTrace(); } } }
