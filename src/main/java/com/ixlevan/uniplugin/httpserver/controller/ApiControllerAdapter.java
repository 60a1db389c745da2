/*
 * Registers ApiController's routes with AndServer. The first mapping covers /api/allMethod and
 * accepts POST, GET and PUT. The second covers /api/get and accepts GET only. Each path is listed
 * with and without a trailing slash, and both mappings declare a UTF-8 JSON response. Both
 * handlers wrap one ApiController instance, and the framework reaches them through getMappingMap.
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

public final class ApiControllerAdapter extends MappingAdapter {
    private ApiController mHost;
    private Map<Mapping, RequestHandler> mMappingMap;

    public ApiControllerAdapter() {
        mHost = new ApiController();
        // LinkedHashMap keeps insertion order, so iteration over this map sees the allMethod route
        // before the get route.
        mMappingMap = new LinkedHashMap<>();

        // 添加映射关系
        Mapping mapping1 = new Mapping();
        Path path1 = new Path();
        // Listing both spellings lets '/api/allMethod/' match as well as the bare path.
        path1.addRule("/api/allMethod");
        path1.addRule("/api/allMethod/");
        mapping1.setPath(path1);
        Method method1 = new Method();
        // Verbs not listed here, such as DELETE, do not match this mapping.
        method1.addRule("POST");
        method1.addRule("GET");
        method1.addRule("PUT");
        mapping1.setMethod(method1);
        Mime mime1 = new Mime();
        mime1.addRule("application/json;charset=UTF-8");
        mapping1.setProduce(mime1);
        Addition addition1 = new Addition();
        // No CrossOrigin is passed, and the Addition is left without rules.
        mMappingMap.put(mapping1, new ApiControllerAllMethodHandler(mHost, mapping1, addition1, null));

        Mapping mapping2 = new Mapping();
        Path path2 = new Path();
        path2.addRule("/api/get/");
        path2.addRule("/api/get");
        mapping2.setPath(path2);
        Method method2 = new Method();
        method2.addRule("GET");
        mapping2.setMethod(method2);
        Mime mime2 = new Mime();
        mime2.addRule("application/json;charset=UTF-8");
        mapping2.setProduce(mime2);
        Addition addition2 = new Addition();
        // Same host as the first route, so both handlers share one controller and the static
        // plugin state it reads.
        mMappingMap.put(mapping2, new ApiControllerGetHandler(mHost, mapping2, addition2, null));
    }


    @Override
    protected ApiController getHost() {
        return mHost;
    }

    @Override
    protected Map<Mapping, RequestHandler> getMappingMap() {
        return mMappingMap;
    }
}
