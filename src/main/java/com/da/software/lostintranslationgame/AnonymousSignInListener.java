/*
 * Handles the result of an anonymous Firebase sign-in started from MenuActivity. On success it
 * logs and queries the current user; on failure it logs the task's exception and shows a short
 * toast.
 */
package com.da.software.lostintranslationgame;

import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

class AnonymousSignInListener implements OnCompleteListener<AuthResult>{
    /**
     * Provides the log tag, the FirebaseAuth instance and the Context needed for the toast.
     */
    final MenuActivity activity;

    AnonymousSignInListener(MenuActivity activity){
        this.activity=activity;
    }

    @Override
            public void onComplete(Task<AuthResult> task) {
        // isSuccessful() is false for a cancelled task as well as a failed one, so both cases
        // reach the toast branch.
        if (task.isSuccessful()) {
            // Sign in succeeded
            Log.d(activity.logTag, "signInAnonymously:success");
            activity.firebaseAuth.getCurrentUser();
        } else {
            // If sign in fails, display a message to the user.
            Log.w(activity.logTag, "signInAnonymously:failure", task.getException());
            Toast.makeText(activity, "Authentication failed.",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
