/*
 * Turns every exception raised while handling a request into a JSON failure body. The HTTP status
 * comes from the exception when it carries one and is 500 otherwise.
 */
package com.ixlevan.uniplugin.httpserver.component;

import com.ixlevan.uniplugin.httpserver.util.JsonUtils;
import com.ixlevan.uniplugin.httpserver.util.Logger;
import com.yanzhenjie.andserver.error.HttpException;
import com.yanzhenjie.andserver.framework.ExceptionResolver;
import com.yanzhenjie.andserver.framework.body.JsonBody;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.StatusCode;

/**
 * 把所有异常转为失败的json
 */
public class AppExceptionResolver implements ExceptionResolver {

    @Override
    public void onResolve(HttpRequest request, HttpResponse response, Throwable e) {
        Logger.e(e);
        // An HttpException keeps its own status code. Anything else is reported as 500, and the
        // same number goes into the failure JSON alongside the exception message.
        int status = e instanceof HttpException ? ((HttpException) e).getStatusCode() : StatusCode.SC_INTERNAL_SERVER_ERROR;
        response.setStatus(status);
        response.setBody(new JsonBody(JsonUtils.failedJson(status, e.getMessage())));
    }
}
