package com.da.software.lostintranslationgame;

import android.util.Log;
import android.widget.Toast;

class AnonymousSignInListener implements c.a.b.a.h.c_2<com.google.firebase.auth.c_2>{
    final MenuActivity activity;

    AnonymousSignInListener(MenuActivity activity){
        this.activity=activity;
    }

    @Override
            public void a(c.a.b.a.h.h<com.google.firebase.auth.c_2> task) {
        if (task.e()) {
            // Sign in succeeded
            Log.d(activity.logTag, "signInAnonymously:success");
            activity.firebaseAuth.a();
        } else {
            // If sign in fails, display a message to the user.
            Log.w(activity.logTag, "signInAnonymously:failure", task.a());
            Toast.makeText(activity, "Authentication failed.",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
