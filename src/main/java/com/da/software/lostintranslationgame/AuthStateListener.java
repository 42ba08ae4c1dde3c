package com.da.software.lostintranslationgame;

import com.google.firebase.auth.FirebaseAuth;

class AuthStateListener implements FirebaseAuth.a_2 { final MainActivity mainActivity; AuthStateListener(final MainActivity mainActivity) { super(); this.mainActivity = mainActivity; } @Override public void a(final FirebaseAuth firebaseAuth) { firebaseAuth.a();
	} }
