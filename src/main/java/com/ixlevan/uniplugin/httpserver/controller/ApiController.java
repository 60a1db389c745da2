/*
 * Turns a matched HTTP request into a plain map of method, URL, path and single-valued parameters,
 * then gives it to JavaScript held as static state on HttpServerPlugin. allMethod forwards the map
 * to a registered callback and returns the plugin's shared response object as it stands. get
 * instead runs the script text stored under 'getFunction' in that response inside a fresh V8
 * runtime and returns the result of calling it. Both results therefore depend on what the plugin
 * set before the request arrived.
 */
package com.ixlevan.uniplugin.httpserver.controller;

import com.alibaba.fastjson.JSONObject;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ixlevan.uniplugin.httpserver.HttpServerPlugin;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.RequestBody;
import com.yanzhenjie.andserver.util.MultiValueMap;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ApiController {

    Object allMethod(HttpRequest request) throws IOException {
        V8 v8 = V8.createV8Runtime();
        try {
            Map<String, Object> requestMap = toRequestMap(request, request.getMethod().value().toLowerCase());
            // Only methods that allow a body have it read, so for GET the map gets no 'body' key.
            RequestBody body = request.getMethod().allowBody() ? request.getBody() : null;
            if (body != null) {
                requestMap.put("body", body.string());
            }
            // 把请求交给js回调，回调保持存活以接收之后的请求
            if (HttpServerPlugin.requestJSCallback != null) {
                // invokeAndKeepAlive leaves the callback usable for later requests; with no
                // callback registered, the request is not forwarded and only the stored response
                // is returned.
                HttpServerPlugin.requestJSCallback.invokeAndKeepAlive(new JSONObject(requestMap));
            }
            // This is whatever response object the plugin holds at this moment, which may be null
            // or one set before this request.
            return HttpServerPlugin.response;
        } finally {
            // Done in finally so the runtime is freed even when reading the body or the callback
            // throws.
            v8.release();
        }
    }

    Object get(HttpRequest request) throws IOException {
        if (HttpServerPlugin.response != null) {
            // The stored script must define a global function named getFunction, because that name
            // is called after the text is executed.
            String getFunction = HttpServerPlugin.response.getString("getFunction");
            // 创建v8执行器
            V8 v8 = V8.createV8Runtime();
            V8Array parameters = new V8Array(v8);

            Map<String, Object> requestMap = toRequestMap(request, "get");
            parameters.push(V8ObjectUtils.toV8Object(v8, requestMap));

            // 执行js函数，之后释放v8执行器及其中的参数
            try {
                v8.executeScript(getFunction);
                return v8.executeFunction("getFunction", parameters);
            } finally {
                // release(false) tears down the runtime without reporting handles still open, such
                // as the parameters array.
                v8.release(false);
            }
        }

        // With no stored response there is no script to run, so the handler wraps null.
        return null;
    }

    private Map<String, Object> toRequestMap(HttpRequest request, String method) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("method", method);
        requestMap.put("url", request.getURI());
        requestMap.put("path", request.getPath());

        MultiValueMap<String, String> parameterMap = request.getParameter();
        if (parameterMap != null) {
            // toSingleValueMap keeps one value per name, so '?a=1&a=2' yields a single entry for
            // a.
            requestMap.put("params", parameterMap.toSingleValueMap());
        }
        return requestMap;
    }
}
