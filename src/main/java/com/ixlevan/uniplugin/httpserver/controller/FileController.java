/*
 * Saves an uploaded multipart file to a new file created by FileUtils.createRandomFile and returns
 * that file's absolute path as the response value.
 */
package com.ixlevan.uniplugin.httpserver.controller;

import com.ixlevan.uniplugin.httpserver.util.FileUtils;
import com.yanzhenjie.andserver.http.multipart.MultipartFile;

import java.io.File;
import java.io.IOException;

class FileController {

    /**
     * 文件上传
     *
     * @param file
     *         file
     * @return String
     * @throws IOException
     *         e
     */
    String upload(MultipartFile file) throws IOException {
        File saveFile = FileUtils.createRandomFile(file);
        // Copies the uploaded content into the created file; an IOException propagates to the
        // handler.
        file.transferTo(saveFile);
        return saveFile.getAbsolutePath();
    }
}
