// Stand-in for the Firebase Realtime Database (see FirebaseDatabase): a path, and the child key
// that orders its children.
package com.google.firebase.database;

public class Query {
    final FirebaseDatabase database;
    final String path;
    final String orderKey;

    Query(FirebaseDatabase database, String path, String orderKey) {
        this.database = database;
        this.path = path;
        this.orderKey = orderKey;
    }

    public Query orderByChild(String key) {
        // A second orderByChild call just replaces the key here, whereas Firebase throws when
        // orderBy calls are combined.
        return new Query(database, path, key);
    }

    /** Calls the listener with the data now, then after every change under this path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener);
        return listener;
    }

    /** Stops calling the listener for this path. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }
}
