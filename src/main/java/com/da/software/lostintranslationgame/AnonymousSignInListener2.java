package com.da.software.lostintranslationgame;

import android.util.Log;
import android.widget.Toast;

class AnonymousSignInListener2 implements c.a.b.a.h.c_2<com.google.firebase.auth.c_2> { final MainActivity mainActivity; AnonymousSignInListener2(final MainActivity mainActivity) { super(); this.mainActivity = mainActivity; } @Override public void a(final c.a.b.a.h.h<com.google.firebase.auth.c_2> task) { if (task.e()) { Log.d(this.mainActivity.logTag, "signInAnonymously:success"); this.mainActivity.auth.a();
			return;
        }
        Log.w(this.mainActivity.logTag, "signInAnonymously:failure", task.a());
        Toast.makeText(this.mainActivity, "Authentication failed.", 0).show();
    }
}
