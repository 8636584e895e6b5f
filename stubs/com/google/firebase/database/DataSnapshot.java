// Part of the stand-in for the Firebase Realtime Database: the data at a location as a listener saw it.
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public boolean exists() {
        return node != null;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return Tree.toPlain(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return ClassMapper.convert(node, valueType);
    }

    public <T> T getValue(GenericTypeIndicator<T> typeIndicator) {
        ParameterizedType type = (ParameterizedType) typeIndicator.getClass().getGenericSuperclass();
        return ClassMapper.convert(node, type.getActualTypeArguments()[0]);
    }

    public DataSnapshot child(String path) {
        List<String> at = Tree.append(Collections.<String>emptyList(), path);
        return new DataSnapshot(at.isEmpty() ? key : at.get(at.size() - 1), Tree.get(node, at));
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    /** The children in the order of the location or query. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<String, Object> entry : Tree.asMap(node).entrySet()) {
                children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }
}
