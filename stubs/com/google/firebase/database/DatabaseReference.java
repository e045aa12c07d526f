// Stand-in for the Firebase Realtime Database (see FirebaseDatabase): a place in the database.
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null);
    }

    public DatabaseReference child(String key) {
        return new DatabaseReference(database, path + "/" + key);
    }

    /** Stores the value here; a plain object is stored as the child values of its getters. */
    public void setValue(Object value) {
        // Returns nothing here, unlike Firebase, where setValue returns a Task.
        database.set(path, DataSnapshot.toPlain(value));
    }
}
