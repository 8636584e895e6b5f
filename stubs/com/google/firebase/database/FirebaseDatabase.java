// Stand-in for the Firebase Realtime Database (a server that can't be had here): one in-process
// tree of values per FirebaseApp. Writes apply at once, in call order; listeners hear of every
// change at or below their location, on the main thread, as the real client calls them. If the
// system property velvatra.database.seed names a JSON file, each database starts from it.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static final Map<FirebaseApp, FirebaseDatabase> INSTANCES = new HashMap<>();

    private final List<Registration> registrations = new ArrayList<>();
    private Object root;

    private FirebaseDatabase() {
        String seed = System.getProperty("velvatra.database.seed");
        if (seed != null) {
            try (Reader reader = new InputStreamReader(new FileInputStream(seed), "UTF-8")) {
                root = ClassMapper.toTree(fromJson(new JsonParser().parse(reader)));
            } catch (IOException e) {
                throw new DatabaseException("Can't read the seed " + seed + ": " + e);
            }
        }
    }

    public static synchronized FirebaseDatabase getInstance(FirebaseApp app) {
        FirebaseDatabase database = INSTANCES.get(app);
        if (database == null) {
            database = new FirebaseDatabase();
            INSTANCES.put(app, database);
        }
        return database;
    }

    /**
     * The flag is ignored and the call never throws; the real client turns on disk caching and
     * throws if this is called after the instance has been used.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    private static Object fromJson(JsonElement json) {
        if (json.isJsonObject()) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), fromJson(entry.getValue()));
            }
            return map;
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) {
                list.add(fromJson(element));
            }
            return list;
        }
        if (json.isJsonNull()) {
            return null;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            BigDecimal number = primitive.getAsBigDecimal();
            return number.stripTrailingZeros().scale() <= 0 ? (Object) number.longValue() : (Object) number.doubleValue();
        }
        return primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.getAsString();
    }

    static void post(Runnable runnable) {
        post(runnable, 0);
    }

    static void post(Runnable runnable, long delayMillis) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            runnable.run();
        } else {
            new Handler(main).postDelayed(runnable, delayMillis);
        }
    }

    private static void postAll(List<Runnable> events) {
        for (Runnable event : events) {
            post(event);
        }
    }

    /** Writes each value (null deletes) at path + its relative key ("" is path itself). */
    void write(List<String> path, Map<String, Object> values) {
        List<Runnable> events;
        synchronized (this) {
            List<List<String>> changed = new ArrayList<>();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                List<String> at = Tree.append(path, entry.getKey());
                root = Tree.set(root, at, 0, ClassMapper.toTree(entry.getValue()));
                changed.add(at);
            }
            events = changes(changed);
        }
        postAll(events);
    }

    void runTransaction(DatabaseReference ref, Transaction.Handler handler) {
        List<Runnable> events = Collections.emptyList();
        DatabaseError error = null;
        boolean committed;
        Object current;
        synchronized (this) {
            MutableData data = new MutableData(new Object[] {Tree.get(root, ref.path)}, Collections.<String>emptyList());
            Transaction.Result result;
            try {
                // doTransaction runs exactly once, under the lock, on the current local value; the
                // real client may call it several times, often first with null or cached data, and
                // again whenever the server's value differs.
                result = handler.doTransaction(data);
                if (result == null) {
                    throw new NullPointerException("Transaction returned null as result");
                }
            } catch (Throwable e) {
                error = DatabaseError.fromException(e);
                result = Transaction.abort();
            }
            committed = result.isSuccess();
            if (committed) {
                root = Tree.set(root, ref.path, 0, data.root());
                events = changes(Collections.singletonList(ref.path));
            }
            current = Tree.get(root, ref.path);
        }
        postAll(events);
        final DatabaseError finalError = error;
        final boolean finalCommitted = committed;
        final DataSnapshot snapshot = new DataSnapshot(ref.getKey(), current);
        post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(finalError, finalCommitted, snapshot);
            }
        });
    }

    void addListener(Query query, Object listener, boolean once) {
        List<Runnable> events = new ArrayList<>();
        synchronized (this) {
            Registration registration = new Registration(query, listener);
            if (!once) {
                registrations.add(registration);
            }
            registration.update(query.view(root), true, events);
        }
        postAll(events);
    }

    synchronized void removeListener(Query query, Object listener) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.listener == listener && registration.query.spec().equals(query.spec())) {
                registration.removed = true;
                registrations.remove(registration);
            }
        }
    }

    private List<Runnable> changes(List<List<String>> changed) {
        List<Runnable> events = new ArrayList<>();
        for (Registration registration : registrations) {
            for (List<String> path : changed) {
                if (Tree.related(registration.query.path, path)) {
                    registration.update(registration.query.view(root), false, events);
                    break;
                }
            }
        }
        return events;
    }

    /** A listener at a query; it keeps what it last heard, to tell what changed. */
    private static final class Registration {

        final Query query;
        final Object listener;
        volatile boolean removed;
        private Object last;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }

        void update(Object view, boolean first, List<Runnable> events) {
            Object previous = last;
            last = view;
            if (listener instanceof ValueEventListener) {
                if (first || (view == null ? previous != null : !view.equals(previous))) {
                    final DataSnapshot snapshot = new DataSnapshot(query.key(), view);
                    events.add(new Runnable() {
                        @Override
                        public void run() {
                            if (!removed) {
                                ((ValueEventListener) listener).onDataChange(snapshot);
                            }
                        }
                    });
                }
                return;
            }
            // No listener here ever gets onCancelled or onChildMoved; the real client calls
            // onCancelled when the server refuses the read and onChildMoved when a child's place
            // in an ordered query changes.
            Map<String, Object> before = children(previous);
            Map<String, Object> after = children(view);
            for (Map.Entry<String, Object> entry : before.entrySet()) {
                if (!after.containsKey(entry.getKey())) {
                    childEvent(events, 'r', new DataSnapshot(entry.getKey(), entry.getValue()), null);
                }
            }
            String previousKey = null;
            for (Map.Entry<String, Object> entry : after.entrySet()) {
                Object old = before.get(entry.getKey());
                if (old == null || !old.equals(entry.getValue())) {
                    childEvent(events, old == null ? 'a' : 'c', new DataSnapshot(entry.getKey(), entry.getValue()), previousKey);
                }
                previousKey = entry.getKey();
            }
        }

        private static Map<String, Object> children(Object view) {
            return view instanceof Map ? Tree.asMap(view) : new LinkedHashMap<String, Object>();
        }

        private void childEvent(List<Runnable> events, final char kind, final DataSnapshot snapshot, final String previousKey) {
            events.add(new Runnable() {
                @Override
                public void run() {
                    if (removed) {
                        return;
                    }
                    ChildEventListener child = (ChildEventListener) listener;
                    if (kind == 'a') {
                        child.onChildAdded(snapshot, previousKey);
                    } else if (kind == 'c') {
                        child.onChildChanged(snapshot, previousKey);
                    } else {
                        child.onChildRemoved(snapshot);
                    }
                }
            });
        }
    }
}
