package com.eclipsesource.v8;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for J2V8's runtime: J2V8 is served only with Android native libraries, so this one hands
 * the scripts on to Rhino. Each call enters a Rhino context on the calling thread and leaves it.
 */
public class V8 {

    private static final AtomicInteger activeRuntimes = new AtomicInteger();

    private final Scriptable scope;

    private boolean released;

    private V8() {
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    public static V8 createV8Runtime() {
        activeRuntimes.incrementAndGet();
        return new V8();
    }

    /** The runtimes made and not yet released, as J2V8 counts them. */
    public static int getActiveRuntimes() {
        return activeRuntimes.get();
    }

    public void release() {
        release(true);
    }

    /** Rhino's objects go with the garbage collector; this only ends the runtime's count. */
    public void release(boolean reportMemoryLeaks) {
        // J2V8's release(true) throws while objects of the runtime remain unreleased; here the
        // flag is ignored.
        if (!released) {
            released = true;
            activeRuntimes.decrementAndGet();
        }
    }

    public Object executeScript(String script) {
        // Unlike J2V8, which fails on a thread other than the runtime's, this runs on any thread.
        Context cx = enter();
        try {
            return toJava(cx.evaluateString(scope, script, "script", 1, null));
        } finally {
            Context.exit();
        }
    }

    public Object executeFunction(String name, V8Array parameters) {
        Context cx = enter();
        try {
            Object function = ScriptableObject.getProperty(scope, name);
            if (!(function instanceof Function)) {
                throw new IllegalStateException(name + " is not a function");
            }
            return toJava(((Function) function).call(cx, scope, scope, parameters.values.toArray()));
        } finally {
            Context.exit();
        }
    }

    Scriptable newObject() {
        Context cx = enter();
        try {
            return cx.newObject(scope);
        } finally {
            Context.exit();
        }
    }

    /** Takes what J2V8 takes: null, a string, a number, a boolean or a V8 object. */
    Object toJs(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof V8Object) {
            return ((V8Object) value).object;
        }
        throw new IllegalArgumentException("Unsupported Object of type: " + value.getClass());
    }

    /** As J2V8: strings, numbers (an Integer where the value is whole) and booleans come back as Java values. */
    private Object toJava(Object value) {
        if (value instanceof CharSequence) {
            return value.toString();
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            return number == (int) number ? (Object) (int) number : (Object) number;
        }
        if (value instanceof Boolean) {
            return value;
        }
        if (value instanceof Scriptable) {
            return new V8Object(this, (Scriptable) value);
        }
        return null;
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setLanguageVersion(Context.VERSION_ES6);
        return cx;
    }
}
