// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-memory tree that
// can be written or removed; model objects are stored as the map of their bean properties.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/**
 * Writes into one in-memory tree; child checks no path characters, unlike Firebase, which throws
 * for invalid ones.
 */
public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, null);
    }

    public DatabaseReference child(String childPath) {
        List<String> p = new ArrayList<>(path);
        p.addAll(Arrays.asList(childPath.split("/")));
        return new DatabaseReference(db, p);
    }

    public DatabaseReference push() {
        return child(db.pushKey());
    }

    public String getKey() {
        return key();
    }

    public Task<Void> setValue(Object value) {
        db.write(path, toNode(value));
        // Done at once, unlike Firebase, whose task ends when the server commits the write.
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    private static Object toNode(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String || value instanceof Number) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        for (Method m : value.getClass().getMethods()) {
            String name = m.getName();
            int from = name.startsWith("get") ? 3 : name.startsWith("is") && m.getReturnType() == boolean.class ? 2 : 0;
            if (from == 0 || name.length() == from || name.equals("getClass")
                    || m.getParameterTypes().length > 0 || Modifier.isStatic(m.getModifiers())) continue;
            try {
                Object v = toNode(m.invoke(value));
                if (v != null) map.put(DataSnapshot.property(name, from), v);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot read " + name + " of " + value, e);
            }
        }
        return map.isEmpty() ? null : map;
    }
}
