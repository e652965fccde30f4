// Stand-in for Firebase Realtime Database's entry point: one in-memory tree for the whole process,
// nested maps with Boolean, String or Number leaves. A write swaps in new maps along its path, so
// a snapshot never changes later; listeners are called back afterwards on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Compares each watched query's children before and after every write and posts the events for the
 * differences; nothing goes to a server, unlike Firebase, which syncs with it.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final List<Watch> watches = new ArrayList<>();
    Object root;
    private long pushes;

    private static final class Watch {
        final Query query;
        final ChildEventListener listener;

        Watch(Query query, ChildEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    static Object get(Object node, List<String> path) {
        for (String key : path) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    static void onMain(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** Zero-padded counter: unique, and a later key sorts after an earlier one. */
    String pushKey() {
        // Unlike Firebase's 20-character keys made from the time and random characters.
        return String.format(Locale.ROOT, "-%012d", ++pushes);
    }

    /** Puts value (null removes) at path, then tells every child listener what changed under it. */
    void write(List<String> path, Object value) {
        Object before = root;
        root = put(root, path, 0, value);
        for (Watch w : watches) diff(w, children(w.query.select(before)), children(w.query.select(root)));
    }

    void watch(Query query, ChildEventListener listener) {
        Watch w = new Watch(query, listener);
        watches.add(w);
        diff(w, new TreeMap<String, Object>(), children(query.select(root)));
    }

    void unwatch(Query query, ChildEventListener listener) {
        watches.removeIf(w -> w.listener == listener && w.query.path.equals(query.path));
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> map = node instanceof Map
                ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) map.remove(path.get(i)); else map.put(path.get(i), child);
        return map.isEmpty() ? null : map;
    }

    @SuppressWarnings("unchecked")
    private static TreeMap<String, Object> children(Object node) {
        return node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<String, Object>();
    }

    private void diff(Watch w, TreeMap<String, Object> before, TreeMap<String, Object> after) {
        for (Map.Entry<String, Object> e : before.entrySet()) {
            if (after.containsKey(e.getKey())) continue;
            DataSnapshot gone = new DataSnapshot(e.getKey(), e.getValue());
            deliver(w, () -> w.listener.onChildRemoved(gone));
        }
        for (Map.Entry<String, Object> e : after.entrySet()) {
            Object was = before.get(e.getKey());
            if (e.getValue().equals(was)) continue;
            DataSnapshot now = new DataSnapshot(e.getKey(), e.getValue());
            // Key order even after orderByChild, unlike Firebase, which orders such children by
            // that field's value.
            String previous = after.lowerKey(e.getKey());
            if (was == null) deliver(w, () -> w.listener.onChildAdded(now, previous));
            else deliver(w, () -> w.listener.onChildChanged(now, previous));
        }
    }

    private void deliver(Watch w, Runnable event) {
        onMain(() -> {
            if (watches.contains(w)) event.run();
        });
    }
}
