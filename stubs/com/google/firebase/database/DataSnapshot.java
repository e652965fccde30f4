// Stand-in for Firebase Realtime Database's DataSnapshot: the key and value of a node of the
// in-memory tree as it was when read, given back as a HashMap, a leaf or a model object.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    public boolean hasChildren() {
        return value instanceof Map;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    public Object getValue() {
        return plain(value);
    }

    /** A new T by its no-argument constructor, each stored field set through its setter. */
    public <T> T getValue(Class<T> type) {
        if (!(value instanceof Map)) return type.cast(value);
        Map<?, ?> fields = (Map<?, ?>) value;
        try {
            T object = type.getConstructor().newInstance();
            for (Method m : type.getMethods()) {
                String name = m.getName();
                if (!name.startsWith("set") || name.length() == 3 || m.getParameterTypes().length != 1) continue;
                Object v = fields.get(property(name, 3));
                if (v != null) m.invoke(object, plain(v));
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot make a " + type.getName() + " of " + key, e);
        }
    }

    /** The property a getter, is-getter or setter name stands for: "getUserName", 3 gives "userName". */
    static String property(String method, int from) {
        return Character.toLowerCase(method.charAt(from)) + method.substring(from + 1);
    }

    private static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) map.put((String) e.getKey(), plain(e.getValue()));
        return map;
    }
}
