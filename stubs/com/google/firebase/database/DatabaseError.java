// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database SDK, not served here): the in-memory store never fails.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
