// Stand-in for Firebase Realtime Database's Query: a node of the in-memory tree, optionally only
// the children whose field equals a value, read once or watched for child changes.
package com.google.firebase.database;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final String field;
    private final String value;

    Query(FirebaseDatabase db, List<String> path, String field, String value) {
        this.db = db;
        this.path = path;
        this.field = field;
        this.value = value;
    }

    public Query orderByChild(String field) {
        return new Query(db, path, field, null);
    }

    public Query equalTo(String value) {
        return new Query(db, path, field, value);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(key(), select(db.root));
        FirebaseDatabase.onMain(() -> listener.onDataChange(snapshot));
    }

    public void addChildEventListener(ChildEventListener listener) {
        db.watch(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unwatch(this, listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** This query's node in the given tree, keeping only the children that match equalTo. */
    @SuppressWarnings("unchecked")
    Object select(Object root) {
        Object node = FirebaseDatabase.get(root, path);
        if (value == null) return node;
        if (!(node instanceof Map)) return null;
        TreeMap<String, Object> matches = new TreeMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            if (value.equals(FirebaseDatabase.get(e.getValue(), Collections.singletonList(field)))) {
                matches.put(e.getKey(), e.getValue());
            }
        }
        return matches.isEmpty() ? null : matches;
    }
}
