package com.eclipsesource.v8;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Stand-in for J2V8's JS object, held as a Rhino object (see {@link V8}).
 */
public class V8Object {

    final Scriptable object;

    private final V8 v8;

    V8Object(V8 v8, Scriptable object) {
        this.v8 = v8;
        this.object = object;
    }

    public V8Object(V8 v8) {
        this(v8, v8.newObject());
    }

    public V8Object add(String key, Object value) {
        ScriptableObject.putProperty(object, key, v8.toJs(value));
        return this;
    }
}
