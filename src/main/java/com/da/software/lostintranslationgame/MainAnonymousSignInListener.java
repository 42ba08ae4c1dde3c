/*
 * Completion callback for anonymous Firebase sign-in: on success it logs under mainActivity's
 * fcmAnonymousTag, and on failure it logs the task's exception and shows a short Authentication
 * failed toast.
 */
package com.da.software.lostintranslationgame;

import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

/**
 * The current user fetched on success is not kept, and the early return keeps the failure logging
 * from running.
 */
class MainAnonymousSignInListener implements OnCompleteListener<AuthResult> { final MainActivity mainActivity; MainAnonymousSignInListener(final MainActivity mainActivity) { super(); this.mainActivity = mainActivity; } @Override public void onComplete(final Task<AuthResult> task) { if (task.isSuccessful()) { Log.d(this.mainActivity.fcmAnonymousTag, "signInAnonymously:success"); this.mainActivity.auth.getCurrentUser();
			return;
        }
        Log.w(this.mainActivity.fcmAnonymousTag, "signInAnonymously:failure", task.getException());
        Toast.makeText(this.mainActivity, "Authentication failed.", Toast.LENGTH_SHORT).show();
    }
}
