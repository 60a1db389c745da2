/*
 * Takes the multipart part named 'file' from an upload request, hands it to FileController for
 * saving, and returns the saved path wrapped in an ObjectView. A request that is not multipart, or
 * that lacks that part, fails with ParamMissingException before anything is written.
 */
package com.ixlevan.uniplugin.httpserver.controller;

import com.yanzhenjie.andserver.error.ParamMissingException;
import com.yanzhenjie.andserver.framework.cross.CrossOrigin;
import com.yanzhenjie.andserver.framework.handler.MappingHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.view.ObjectView;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.multipart.MultipartFile;
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;

public final class FileControllerUploadHandler extends MappingHandler {
    private Object mHost;

    public FileControllerUploadHandler(Object object, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(object, mapping, addition, crossOrigin);
        mHost = object;
    }

    @Override
    protected View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        // 多部分请求
        MultipartRequest multipartRequest = (request instanceof MultipartRequest) ? (MultipartRequest) request : null;
        // 请求体
        if (request.getMethod().allowBody()) {
            request.getBody();
        }

        // Only the part named exactly 'file' is read; any other parts are ignored.
        MultipartFile file = multipartRequest != null ? multipartRequest.getFile("file") : null;
        if (file == null) {
            // Thrown before upload runs, so nothing is saved when the part is absent.
            throw new ParamMissingException("file");
        }
        // The cast holds because FileControllerAdapter builds this handler with a FileController
        // host.
        String result = ((FileController) mHost).upload(file);
        return new ObjectView(true, result);
    }
}
