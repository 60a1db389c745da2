package com.ixlevan.uniplugin.httpserver.controller;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.ixlevan.uniplugin.httpserver.HttpServerPlugin;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.util.MultiValueMap;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ApiController {

    Object allMethod(HttpRequest request) throws IOException {
        V8 v8 = V8.createV8Runtime();

        return null;
    }

    Object get(HttpRequest request) throws IOException {
        if (HttpServerPlugin.response != null) {
            String getFunction = HttpServerPlugin.response.getString("getFunction");
            // 创建v8执行器
            V8 v8 = V8.createV8Runtime();
            V8Array parameters = new V8Array(v8);

            Map<String, Object> requestMap = new HashMap<>();
            requestMap.put("method", "get");
            requestMap.put("url", request.getURI());
            requestMap.put("path", request.getPath());

            MultiValueMap<String, String> parameterMap = request.getParameter();
            if (parameterMap != null) {
                requestMap.put("params", parameterMap.toSingleValueMap());
            }
            parameters.push(requestMap);

            // 执行js函数
            v8.executeScript(getFunction);
            Object execute = v8.executeFunction("getFunction", parameters);

            return execute;
        }

        return null;
    }
}
