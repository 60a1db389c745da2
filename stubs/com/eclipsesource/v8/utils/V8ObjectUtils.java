package com.eclipsesource.v8.utils;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Object;

import java.util.Map;

/**
 * Stand-in for J2V8's V8ObjectUtils (see {@link V8}): turns a Java map into a JS object.
 */
public class V8ObjectUtils {

    @SuppressWarnings("unchecked")
    public static V8Object toV8Object(V8 v8, Map<String, ? extends Object> map) {
        V8Object object = new V8Object(v8);
        for (Map.Entry<String, ? extends Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            object.add(entry.getKey(), value instanceof Map ? toV8Object(v8, (Map<String, ?>) value) : value);
        }
        return object;
    }
}
