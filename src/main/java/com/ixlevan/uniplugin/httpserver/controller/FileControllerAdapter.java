/*
 * Registers the single upload route with AndServer. It matches POST on /file/upload, with or
 * without a trailing slash, and declares a UTF-8 JSON response. FileControllerUploadHandler
 * handles the route and wraps one FileController instance, which the framework reaches through
 * getHost and getMappingMap.
 */
package com.ixlevan.uniplugin.httpserver.controller;

import com.yanzhenjie.andserver.framework.handler.MappingAdapter;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.mapping.Method;
import com.yanzhenjie.andserver.framework.mapping.Mime;
import com.yanzhenjie.andserver.framework.mapping.Path;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FileControllerAdapter extends MappingAdapter {
    private FileController mHost;
    private Map<Mapping, RequestHandler> mMappingMap;

    public FileControllerAdapter() {
        mHost = new FileController();
        mMappingMap = new LinkedHashMap<>();

        // 添加映射关系
        Mapping mapping1 = new Mapping();
        Path path1 = new Path();
        path1.addRule("/file/upload/");
        path1.addRule("/file/upload");
        mapping1.setPath(path1);
        Method method1 = new Method();
        // Only POST is listed, so any other verb sent to the upload path does not match this
        // mapping.
        method1.addRule("POST");
        mapping1.setMethod(method1);
        Mime mime1 = new Mime();
        // This sets only the produced response type; no consume rule is set, so the request
        // content type is not restricted by the mapping.
        mime1.addRule("application/json;charset=UTF-8");
        mapping1.setProduce(mime1);
        Addition addition1 = new Addition();
        mMappingMap.put(mapping1, new FileControllerUploadHandler(mHost, mapping1, addition1, null));
    }


    @Override
    protected FileController getHost() {
        return mHost;
    }

    @Override
    protected Map<Mapping, RequestHandler> getMappingMap() {
        return mMappingMap;
    }
}
