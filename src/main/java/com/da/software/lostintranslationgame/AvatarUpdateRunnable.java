/*
 * Runnable that refreshes avatars through a GameSyncManager.
 */
package com.da.software.lostintranslationgame;

/**
 * Builds a new GameSyncManager on each run from the listener's avatar activity and the static
 * SceltaAvatarActivity database.
 */
class AvatarUpdateRunnable implements Runnable { final AvatarSelectClickListener avatarClickListener; AvatarUpdateRunnable(AvatarSelectClickListener avatarClickListener) { super(); this.avatarClickListener = avatarClickListener; } @Override public void run() { new GameSyncManager(this.avatarClickListener.avatarActivity, SceltaAvatarActivity.database).updateAvatars(this.avatarClickListener.avatarActivity); } }
