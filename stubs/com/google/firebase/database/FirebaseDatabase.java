// Stand-in for the Firebase Realtime Database (not served by any registry here): a small working
// database in the app's process. Values are kept by path; listeners are called on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private final Map<String, Object> root = new LinkedHashMap<>();
    private final List<Query> queries = new ArrayList<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized void addListener(Query query, ValueEventListener listener) {
        queries.add(query);
        listeners.add(listener);
        deliver(query, listener);
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        for (int i = queries.size() - 1; i >= 0; i--) {
            if (queries.get(i).path.equals(path) && listeners.get(i) == listener) {
                queries.remove(i);
                listeners.remove(i);
            }
        }
    }

    /** Stores a plain value (a map, string, number or boolean; null removes) at path. */
    synchronized void set(String path, Object value) {
        // Keys are split as given: a leading slash yields an empty first key, where Firebase trims
        // slashes and rejects invalid keys.
        String[] keys = path.split("/");
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = node.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                node.put(keys[i], child);
            }
            node = DataSnapshot.asMap(child);
        }
        if (value == null) {
            // An emptied parent stays as an empty map here, while Firebase keeps no node without
            // children.
            node.remove(keys[keys.length - 1]);
        } else {
            node.put(keys[keys.length - 1], value);
        }
        for (int i = 0; i < queries.size(); i++) {
            String listened = queries.get(i).path;
            if ((path + "/").startsWith(listened + "/") || (listened + "/").startsWith(path + "/")) {
                deliver(queries.get(i), listeners.get(i));
            }
        }
    }

    /** Hands the listener a copy of the data at the query's path, on the main thread. */
    private void deliver(Query query, ValueEventListener listener) {
        Object value = root;
        for (String key : query.path.split("/")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        DataSnapshot snapshot = new DataSnapshot(DataSnapshot.copy(value), query.orderKey);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }
}
