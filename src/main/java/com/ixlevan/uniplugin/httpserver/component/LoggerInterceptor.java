/*
 * Logs each request as its method, path and parameters in JSON, then lets it through to its
 * handler.
 */
package com.ixlevan.uniplugin.httpserver.component;

import com.ixlevan.uniplugin.httpserver.util.JsonUtils;
import com.ixlevan.uniplugin.httpserver.util.Logger;
import com.yanzhenjie.andserver.framework.HandlerInterceptor;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;

/**
 * 记录每个请求，不拦截
 */
public class LoggerInterceptor implements HandlerInterceptor {

    @Override
    public boolean onIntercept(HttpRequest request, HttpResponse response, RequestHandler handler) {
        Logger.i(request.getMethod().value() + " " + request.getPath() + " " + JsonUtils.toJsonString(request.getParameter()));
        // Returning false means "not intercepted", so the request always continues to the matched
        // handler.
        return false;
    }
}
