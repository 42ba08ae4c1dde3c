// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database SDK, not served here): a stored object and its selected children.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;
    private final Iterable<DataSnapshot> children;

    public DataSnapshot(Object value, Iterable<DataSnapshot> children) {
        this.value = value;
        this.children = children;
    }

    public Iterable<DataSnapshot> getChildren() {
        return children;
    }

    /**
     * Only casts; Firebase maps the stored data onto the class.
     */
    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(value);
    }
}
