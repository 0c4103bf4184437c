// Stands in for Firebase Realtime Database (firebase-database), which Maven Central doesn't serve
// here and whose server can't be reached: one in-process tree per process. Writes replace the
// nodes along their path (stored trees never change in place), and every listener whose node
// changed hears of it on the Android main thread, as with the real SDK.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Children are ordered by plain string comparison of their keys, so a list stored under keys "0"
 * to "10" gives "10" before "2", and previousChildName follows that order; the real database
 * orders keys that parse as 32-bit integers numerically, ahead of all other keys.
 */
public class FirebaseDatabase {

    static final Gson GSON = new Gson();
    private static FirebaseDatabase instance;

    /** Leaves are String, Long, Double or Boolean; inner nodes TreeMaps (children in key order). */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    /**
     * Needs no FirebaseApp here, whereas the real getInstance throws IllegalStateException when
     * the default FirebaseApp has not been initialized.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    static class Registration {
        final List<String> path;
        final Object listener;

        Registration(List<String> path, Object listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    synchronized void addListener(List<String> path, Object listener, boolean once) {
        Registration r = new Registration(path, listener);
        if (!once) {
            registrations.add(r);
        }
        // The first answer is what the node holds now: its value, or each child as added.
        fire(r, null, get(root, path, 0));
    }

    synchronized void removeListener(List<String> path, Object listener) {
        registrations.removeIf(r -> r.listener == listener && r.path.equals(path));
    }

    /** Writes each (relative path → value) in one step, then tells the listeners what changed. */
    synchronized void write(List<String> base, Map<String, Object> updates) {
        Object old = root;
        for (Map.Entry<String, Object> e : updates.entrySet()) {
            List<String> path = new ArrayList<>(base);
            path.addAll(split(e.getKey()));
            root = put(root, path, 0, fromJava(e.getValue()));
        }
        for (Registration r : registrations) {
            Object before = get(old, r.path, 0);
            Object after = get(root, r.path, 0);
            if (!Objects.equals(before, after)) {
                fire(r, before, after);
            }
        }
    }

    private void fire(Registration r, Object before, Object after) {
        String key = r.path.isEmpty() ? null : r.path.get(r.path.size() - 1);
        List<Runnable> events = new ArrayList<>();
        if (r.listener instanceof ValueEventListener) {
            ValueEventListener l = (ValueEventListener) r.listener;
            DataSnapshot snap = new DataSnapshot(key, after);
            events.add(() -> l.onDataChange(snap));
        } else {
            ChildEventListener l = (ChildEventListener) r.listener;
            TreeMap<String, Object> was = children(before), now = children(after);
            for (Map.Entry<String, Object> c : was.entrySet()) {
                if (!now.containsKey(c.getKey())) {
                    DataSnapshot snap = new DataSnapshot(c.getKey(), c.getValue());
                    events.add(() -> l.onChildRemoved(snap));
                }
            }
            for (Map.Entry<String, Object> c : now.entrySet()) {
                DataSnapshot snap = new DataSnapshot(c.getKey(), c.getValue());
                String previous = now.lowerKey(c.getKey());
                if (!was.containsKey(c.getKey())) {
                    events.add(() -> l.onChildAdded(snap, previous));
                } else if (!was.get(c.getKey()).equals(c.getValue())) {
                    events.add(() -> l.onChildChanged(snap, previous));
                }
            }
        }
        Handler main = new Handler(Looper.getMainLooper());
        for (Runnable event : events) {
            main.post(event);
        }
    }

    @SuppressWarnings("unchecked")
    private static TreeMap<String, Object> children(Object node) {
        return node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<>();
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>(Arrays.asList(path.split("/")));
        parts.removeIf(String::isEmpty);
        return parts;
    }

    static Object get(Object node, List<String> path, int from) {
        for (int i = from; i < path.size() && node != null; i++) {
            node = children(node).get(path.get(i));
        }
        return node;
    }

    /** A copy of node with path[i..] set to value; null (no value) drops empty nodes, as Firebase does. */
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>(children(node));
        Object child = put(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            copy.remove(path.get(i));
        } else {
            copy.put(path.get(i), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** Beans and maps become trees the way Gson sees them (fields by name). */
    static Object fromJava(Object value) {
        // Gson reads every non-transient field by name, private ones too, and ignores getters; the
        // real SDK maps public fields and getters and honours @PropertyName and @Exclude.
        return fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement e) {
        if (e.isJsonObject()) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                Object v = fromJson(c.getValue());
                if (v != null) {
                    map.put(c.getKey(), v);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (e.isJsonArray()) {
            TreeMap<String, Object> map = new TreeMap<>();
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                Object v = fromJson(a.get(i));
                if (v != null) {
                    map.put(String.valueOf(i), v);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (e.isJsonNull()) {
            return null;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isBoolean() ? p.getAsBoolean() : p.isNumber() ? number(p.getAsNumber()) : p.getAsString();
    }

    private static Object number(Number n) {
        double d = n.doubleValue();
        return d == Math.rint(d) && Math.abs(d) < 1L << 53 ? (Object) (long) d : (Object) d;
    }

    static JsonElement toJson(Object node) {
        if (node == null) {
            return JsonNull.INSTANCE;
        }
        if (node instanceof TreeMap) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, Object> c : children(node).entrySet()) {
                o.add(c.getKey(), toJson(c.getValue()));
            }
            return o;
        }
        if (node instanceof Boolean) {
            return new JsonPrimitive((Boolean) node);
        }
        if (node instanceof Number) {
            return new JsonPrimitive((Number) node);
        }
        return new JsonPrimitive(node.toString());
    }
}
