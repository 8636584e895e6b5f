// Part of the stand-in for the Firebase Realtime Database: a location with an optional ordering by
// a child's value, a range (startAt/endAt/equalTo) and a limit. Listeners are kept by location,
// query and listener, so a query built anew removes what an equal one added.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final Object start;
    private final Object end;
    private final int limit;

    Query(FirebaseDatabase database, List<String> path, String orderBy, Object start, Object end, int limit) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.start = start;
        this.end = end;
        this.limit = limit;
    }

    /**
     * A second call here just replaces the earlier ordering, while Firebase throws when a query is
     * already ordered.
     */
    public Query orderByChild(String child) {
        return new Query(database, path, child, start, end, limit);
    }

    /**
     * Setting a bound twice here just replaces the earlier one, while Firebase throws on a second
     * startAt, endAt or equalTo.
     */
    public Query startAt(String value) {
        return new Query(database, path, orderBy, value, end, limit);
    }

    public Query endAt(String value) {
        return new Query(database, path, orderBy, start, value, limit);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value, value, limit);
    }

    public Query equalTo(boolean value) {
        return new Query(database, path, orderBy, value, value, limit);
    }

    /**
     * A limit of zero or below gives no limit in this stub, while Firebase throws unless the limit
     * is positive.
     */
    public Query limitToLast(int limit) {
        return new Query(database, path, orderBy, start, end, limit);
    }

    /**
     * Empty body in this stub, while Firebase keeps the location's data synced and cached on the
     * device.
     */
    public void keepSynced(boolean keepSynced) {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(this, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addListener(this, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeListener(this, listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    String spec() {
        return path + "|" + orderBy + "|" + describe(start) + "|" + describe(end) + "|" + limit;
    }

    private static String describe(Object value) {
        return value == null ? "" : value.getClass().getSimpleName() + ":" + value;
    }

    /** What the query shows of the tree: the node itself, or its matching children in order. */
    Object view(Object root) {
        Object node = Tree.get(root, path);
        if (orderBy == null && start == null && end == null && limit == 0) {
            return node;
        }
        if (!(node instanceof Map)) {
            return null;
        }
        List<Map.Entry<String, Object>> entries = new ArrayList<>(Tree.asMap(node).entrySet());
        final List<String> by = orderBy == null ? null : Tree.append(Collections.<String>emptyList(), orderBy);
        if (by != null) {
            Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    int order = Tree.compareValues(Tree.get(a.getValue(), by), Tree.get(b.getValue(), by));
                    return order != 0 ? order : Tree.KEY_ORDER.compare(a.getKey(), b.getKey());
                }
            });
        }
        List<Map.Entry<String, Object>> matching = new ArrayList<>();
        for (Map.Entry<String, Object> entry : entries) {
            // Without orderByChild, the range here is matched against child keys, while Firebase
            // orders such a query by priority.
            Object value = by == null ? entry.getKey() : Tree.get(entry.getValue(), by);
            if ((start == null || Tree.compareValues(value, start) >= 0) && (end == null || Tree.compareValues(value, end) <= 0)) {
                matching.add(entry);
            }
        }
        if (limit > 0 && matching.size() > limit) {
            matching = matching.subList(matching.size() - limit, matching.size());
        }
        Map<String, Object> view = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : matching) {
            view.put(entry.getKey(), entry.getValue());
        }
        return view.isEmpty() ? null : view;
    }
}
