package com.ixlevan.uniplugin.httpserver.controller;

import android.content.Context;

import com.yanzhenjie.andserver.framework.MessageConverter;
import com.yanzhenjie.andserver.framework.cross.CrossOrigin;
import com.yanzhenjie.andserver.framework.handler.MappingHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.view.ObjectView;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpMethod;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;

public final class ApiControllerGetHandler extends MappingHandler {
    private Object mHost;

    public ApiControllerGetHandler(Object object, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(object, mapping, addition, crossOrigin);
        mHost = object;
    }

    @Override
    protected View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        // 获取上下文
        Context context = (Context) request.getAttribute("android.context");

        // 获取请求路径
        String path = request.getPath();
        // 获取请求方式
        HttpMethod method = request.getMethod();
        // 获取消息转换器
        Object attribute = request.getAttribute("http.message.converter");
        MessageConverter converter = (attribute != null && attribute instanceof MessageConverter) ? (MessageConverter) attribute : null;
        // 多部分请求
        MultipartRequest multiplerequest = (request instanceof MultipartRequest) ? (MultipartRequest) request : null;
        // 请求体
        if (method.allowBody()) {
            request.getBody();
        }
        // 路径参数
        getPathVariable(path);

        Object resulte = ((ApiController) mHost).get(request);
        return new ObjectView(true, resulte);
    }
}
