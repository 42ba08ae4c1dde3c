// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database SDK, not served here): a path in the in-memory store.
package com.google.firebase.database;

public class DatabaseReference extends Query {

    public DatabaseReference(String path) {
        super(path, null, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }

    public void setValue(Object value) {
        if (value == null) DATA.remove(path);
        else DATA.put(path, value);
    }
}
