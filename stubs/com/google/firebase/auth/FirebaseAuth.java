// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth SDK, not served here): anonymous sign-in always succeeds locally.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final FirebaseAuth instance = new FirebaseAuth();
    private final FirebaseUser user = new FirebaseUser("local-anonymous");

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /**
     * Never null here, even before sign-in; Firebase returns null when no user is signed in.
     */
    public FirebaseUser getCurrentUser() {
        return user;
    }

    public Task<AuthResult> signInAnonymously() {
        return new Task<AuthResult>(null);
    }

    public void addAuthStateListener(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() { listener.onAuthStateChanged(FirebaseAuth.this); }
        });
    }
}
