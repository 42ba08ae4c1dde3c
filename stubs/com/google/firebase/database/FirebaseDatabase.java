// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database SDK, not served here): an in-memory store for this process.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
