// Part of the stand-in for the Firebase Realtime Database: the data a transaction reads and changes.
package com.google.firebase.database;

import java.util.List;

public class MutableData {

    private final Object[] holder;
    private final List<String> path;

    MutableData(Object[] holder, List<String> path) {
        this.holder = holder;
        this.path = path;
    }

    Object root() {
        return holder[0];
    }

    /**
     * Path characters such as '.', '#', '$', '[' and ']' are not rejected here, unlike Firebase,
     * which throws.
     */
    public MutableData child(String path) {
        return new MutableData(holder, Tree.append(this.path, path));
    }

    public boolean hasChild(String path) {
        return Tree.get(holder[0], Tree.append(this.path, path)) != null;
    }

    public Object getValue() {
        return Tree.toPlain(Tree.get(holder[0], path));
    }

    public void setValue(Object value) {
        holder[0] = Tree.set(holder[0], path, 0, ClassMapper.toTree(value));
    }
}
