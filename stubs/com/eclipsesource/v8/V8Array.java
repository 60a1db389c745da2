package com.eclipsesource.v8;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for J2V8's JS array, used to pass arguments to {@link V8#executeFunction}.
 */
public class V8Array {

    final List<Object> values = new ArrayList<>();

    private final V8 v8;

    public V8Array(V8 v8) {
        this.v8 = v8;
    }

    /** Throws IllegalArgumentException, as J2V8 does, for anything but null, a string, a number, a boolean or a V8 object. */
    public V8Array push(Object value) {
        values.add(v8.toJs(value));
        return this;
    }
}
