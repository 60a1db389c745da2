/*
 * Helpers for checking that external storage can be written and for choosing where an uploaded
 * multipart file is saved under the folder held in HttpServerPlugin.uploadFilePath.
 * createRandomFile picks an extension from the upload's content type, or else from its filename.
 * It then takes the bare name from baseName and joins the two.
 */
package com.ixlevan.uniplugin.httpserver.util;

import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.ixlevan.uniplugin.httpserver.HttpServerPlugin;
import com.yanzhenjie.andserver.http.multipart.MultipartFile;

import java.io.File;
import java.util.UUID;

public class FileUtils {
    /**
     * 检测是否有SD卡
     *
     * @return 是否有SD卡
     */
    public static boolean storageAvailable() {
        // Storage counts as available only when it is mounted and its root directory can be
        // written; any other state returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            return path.canWrite();
        } else return false;
    }

    /**
     * 根据上传请求来自动拓展名以及重命名新的文件
     *
     * @param file 上传文件
     * @return 生成的新的文件
     */
    public static File createRandomFile(MultipartFile file) {
        // The MIME type is mapped to an extension first; when that mapping gives nothing, the next
        // line takes the extension from the uploaded filename instead.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(file.getContentType().toString());
        extension = TextUtils.isEmpty(extension) ? MimeTypeMap.getFileExtensionFromUrl(file.getFilename()) : extension;
        String rootPath = HttpServerPlugin.uploadFilePath;
        //如果默认路径不为空

        if (!TextUtils.isEmpty(rootPath)) {
            String fileName = baseName(file.getFilename());
            String suffix = TextUtils.isEmpty(extension) ? "" : "." + extension;
            File finalFile = new File(rootPath, fileName + suffix);
            // If the name is already taken, a random UUID is put between the base name and the
            // suffix, e.g. an existing "photo.jpg" gives "photo<uuid>.jpg".
            if (finalFile.isFile() && finalFile.exists()) {
                finalFile = new File(rootPath, fileName + UUID.randomUUID() + suffix);
            }
            return finalFile;
        } else return null;
    }

    private static String baseName(String fileName) {
        if (fileName == null) return null;
        // Both '/' and '\' are treated as separators, so "C:\pics\a.b.png" gives "a.b.png" and
        // then "a.b".
        int index = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        String name = index >= 0 ? fileName.substring(index + 1) : fileName;
        // 去掉原扩展名，新的扩展名由 createRandomFile 加上
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names that only start with a dot, such as ".env", whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
