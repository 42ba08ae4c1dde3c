/*
 * Firebase authentication listener that keeps a MainActivity reference; on each auth state change
 * it only queries the current user.
 */
package com.da.software.lostintranslationgame;

import com.google.firebase.auth.FirebaseAuth;

class AuthStateListener implements FirebaseAuth.AuthStateListener { final MainActivity mainActivity; AuthStateListener(final MainActivity mainActivity) { super(); this.mainActivity = mainActivity; } @Override public void onAuthStateChanged(final FirebaseAuth firebaseAuth) { firebaseAuth.getCurrentUser();
	} }
