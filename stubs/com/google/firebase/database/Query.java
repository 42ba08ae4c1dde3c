// Stand-in for com.google.firebase.database.Query (Firebase Realtime Database SDK, not served here): selects stored children by a field's value.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class Query {
    static final Map<String, Object> DATA = new ConcurrentHashMap<String, Object>();
    final String path;
    private final String orderBy, equalTo;

    public Query(String path, String orderBy, String equalTo) {
        this.path = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String field) {
        return new Query(path, field, equalTo);
    }

    public Query equalTo(String value) {
        return new Query(path, orderBy, value);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                String prefix = path.isEmpty() ? "" : path + "/";
                List<DataSnapshot> children = new ArrayList<DataSnapshot>();
                for (Map.Entry<String, Object> e : new TreeMap<String, Object>(DATA).entrySet()) {
                    String key = e.getKey();
                    // Each matched child snapshot carries no children of its own, unlike Firebase,
                    // where nested data under a child stays reachable.
                    if (key.startsWith(prefix) && key.indexOf('/', prefix.length()) < 0
                            && (orderBy == null || equalTo == null || equalTo.equals(read(e.getValue(), orderBy))))
                        children.add(new DataSnapshot(e.getValue(), new ArrayList<DataSnapshot>()));
                }
                // A query with orderByChild yields a null value here, while Firebase gives the
                // matching children as the value.
                listener.onDataChange(new DataSnapshot(orderBy == null ? DATA.get(path) : null, children));
            }
        });
    }

    // the stored object's field (any access) or getter called like the child
    private static Object read(Object value, String field) {
        for (Class<?> c = value.getClass(); c != null; c = c.getSuperclass())
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                return f.get(value);
            } catch (Exception e) {
            }
        try {
            return value.getClass().getMethod("get" + Character.toUpperCase(field.charAt(0)) + field.substring(1)).invoke(value);
        } catch (Exception e) {
            return null;
        }
    }
}
