/*
 * Serves requests matched to the allMethod route by calling ApiController.allMethod and wrapping
 * whatever it returns, including null, in an ObjectView whose true flag marks the value as the
 * response body.
 */
package com.ixlevan.uniplugin.httpserver.controller;

import com.yanzhenjie.andserver.framework.cross.CrossOrigin;
import com.yanzhenjie.andserver.framework.handler.MappingHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.view.ObjectView;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;

public final class ApiControllerAllMethodHandler extends MappingHandler {
    private Object mHost;

    public ApiControllerAllMethodHandler(Object object, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(object, mapping, addition, crossOrigin);
        mHost = object;
    }

    @Override
    protected View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        // 请求体
        if (request.getMethod().allowBody()) {
            // Runs only for methods that permit a body; the returned value is discarded, and the
            // controller fetches the body again itself.
            request.getBody();
        }

        // The cast holds because ApiControllerAdapter always builds this handler with an
        // ApiController host.
        Object result = ((ApiController) mHost).allMethod(request);
        return new ObjectView(true, result);
    }
}
