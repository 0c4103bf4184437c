// Stands in for firebase-database's DataSnapshot (not served here): one node of the in-process
// tree as it was when the event was raised.
package com.google.firebase.database;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** The node mapped onto valueType by its field names (Gson); null when the node holds nothing. */
    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : FirebaseDatabase.GSON.fromJson(FirebaseDatabase.toJson(value), valueType);
    }

    public boolean hasChild(String path) {
        return FirebaseDatabase.get(value, FirebaseDatabase.split(path), 0) != null;
    }
}
