// Stand-in for the Firebase Realtime Database (see FirebaseDatabase): the data at one place, as
// plain values (maps, strings, numbers, booleans), and its mapping to and from plain objects.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;
    private final String orderKey;

    DataSnapshot(Object value, String orderKey) {
        this(null, value, orderKey);
    }

    private DataSnapshot(String key, Object value, String orderKey) {
        this.key = key;
        this.value = value;
        this.orderKey = orderKey;
    }

    /** The children, ordered by the value of their child orderKey, ascending (else by key). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            asMap(value).forEach((k, v) -> children.add(new DataSnapshot(k, v, null)));
        }
        Comparator<DataSnapshot> byKey = Comparator.comparing(s -> s.key);
        children.sort(orderKey == null ? byKey : Comparator.<DataSnapshot, Object>comparing(
                s -> s.value instanceof Map ? asMap(s.value).get(orderKey) : null, DataSnapshot::compare).thenComparing(byKey));
        return children;
    }

    /** The value as a string, number, boolean or map, or as a plain object filled from its fields. */
    public <T> T getValue(Class<T> type) {
        if (value == null || type.isInstance(value)) {
            return type.cast(value);
        }
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> entry : asMap(value).entrySet()) {
                for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                    try {
                        Field field = c.getDeclaredField(entry.getKey());
                        field.setAccessible(true);
                        field.set(object, convert(entry.getValue(), field.getType()));
                        break;
                    } catch (NoSuchFieldException ignored) {
                        // look in the superclass
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException | ClassCastException e) {
            // The real DataSnapshot.getValue throws DatabaseException when mapping fails, not
            // IllegalStateException.
            throw new IllegalStateException("Can't convert " + value + " to " + type.getName(), e);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number n = (Number) value;
            // intValue wraps a Long beyond int range, while the real mapper throws
            // DatabaseException for such a value.
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
        }
        return value;
    }

    /** Nulls, then booleans, numbers, strings and maps, as the real database orders them. */
    private static int compare(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0 || a == null || a instanceof Map) return rank;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return a instanceof Boolean ? ((Boolean) a).compareTo((Boolean) b) : ((String) a).compareTo((String) b);
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object value) {
        return (Map<String, Object>) value;
    }

    /** A deep copy of a plain value, so that later changes don't reach a delivered snapshot. */
    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> copy = new LinkedHashMap<>();
        asMap(value).forEach((k, v) -> copy.put(k, copy(v)));
        return copy;
    }

    /** Turns a value into plain values: whole numbers become Long, an object the map of its getters. */
    static Object toPlain(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            Number n = (Number) value;
            // Short and Byte become Long here, while the real mapper refuses those types with a
            // DatabaseException.
            return n instanceof Double || n instanceof Float ? (Object) n.doubleValue() : (Object) n.longValue();
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof Map) {
            ((Map<?, ?>) value).forEach((k, v) -> map.put(String.valueOf(k), toPlain(v)));
            return map;
        }
        for (Method m : value.getClass().getMethods()) {
            String name = m.getName();
            int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
            if (prefix == 0 || name.equals("getClass") || name.length() == prefix
                    || m.getParameterCount() != 0 || Modifier.isStatic(m.getModifiers())) continue;
            try {
                Object v = toPlain(m.invoke(value));
                if (v != null) {
                    map.put(Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), v);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }
}
