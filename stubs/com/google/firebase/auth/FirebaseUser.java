// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth SDK, not served here): the local anonymous user.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    public FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
