/*
 * Serves files packed in the app's assets to the HTTP server, mapping a URL prefix onto an assets
 * folder. Each handler strips the prefix with convertHttpPath, joins the rest to the root, and
 * looks up first the exact asset, then the index file inside it. intercept, getETag and
 * getLastModified each open the asset through findPathStream and close it again. getBody repeats
 * the lookup to stream the content, or to redirect a directory request that lacks a trailing
 * slash.
 */
package com.ixlevan.uniplugin.httpserver.website;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.yanzhenjie.andserver.error.NotFoundException;
import com.yanzhenjie.andserver.framework.body.StreamBody;
import com.yanzhenjie.andserver.framework.body.StringBody;
import com.yanzhenjie.andserver.framework.website.AssetsWebsite;
import com.yanzhenjie.andserver.framework.website.BasicWebsite;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.ResponseBody;
import com.yanzhenjie.andserver.util.Assert;
import com.yanzhenjie.andserver.util.DigestUtils;
import com.yanzhenjie.andserver.util.IOUtils;
import com.yanzhenjie.andserver.util.MediaType;
import com.yanzhenjie.andserver.util.Patterns;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 文件网站接口实现，此处路径一般指网页资源所在的根路径
 * <p>
 * Website for return static resources in AssetsDir.
 */
public class PathAssetsWebsite extends BasicWebsite implements Patterns {

    //读取Assets数据
    private final AssetsWebsite.AssetsReader mAssetsReader;
    //Assets数据的根路径
    private final String mRootPath;
    //应用包信息
    private final PackageInfo mPackageInfo;

    /**
     * May be null or empty; convertHttpPath then passes request paths through unchanged.
     */
    private String urlPath;

    /**
     * Create a instance to return resources in assets directory for "/".
     *
     * @param context  Context.
     * @param rootPath Map a specified path to root path "/", like "/webapp/www", "/www/hm/web", "/www_hm".
     * @param urlPath   "/assets/"
     */
    public PathAssetsWebsite(Context context, String rootPath, String urlPath) {
        // Uses "index.html" as the page served for directory requests.
        this(context, rootPath, "index.html", urlPath);
    }

    /**
     * Create a instance to return resources in assets directory.
     *
     * @param context       Context.
     * @param rootPath      Map a specified path to root path "/", like "/webapp/www", "/www/hm/web", "/www_hm".
     * @param indexFileName default page file name.
     * @param urlPath       http请求,如/assets/index.html 中的 /assets/
     */
    public PathAssetsWebsite(Context context, String rootPath, String indexFileName, String urlPath) {
        super(indexFileName);
        // Empty arguments fail here through Assert, before any asset access.
        Assert.isTrue(!TextUtils.isEmpty(rootPath), "The rootPath cannot be empty.");
        Assert.isTrue(!TextUtils.isEmpty(indexFileName), "The indexFileName cannot be empty.");
        //正则表达式，判断路径是否正确，必须要有符号/
        if (!rootPath.matches(PATH)) {
            String msg = String.format("The format of [%s] is wrong, it should be like [/root/project] or [/root/project/].", rootPath);
            throw new IllegalArgumentException(msg);
        }
        mAssetsReader = new AssetsWebsite.AssetsReader(context.getAssets());
        // The root is stored after trimSlash, while request paths keep their leading slash, so the
        // two join as root + "/file".
        mRootPath = trimSlash(rootPath);
        this.urlPath = urlPath;
        PackageManager pm = context.getPackageManager();
        try {
            // Package info is read once; its lastUpdateTime serves as the Last-Modified time for
            // every asset. A lookup failure is rethrown unchecked, so the website is never built
            // half set up.
            mPackageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public boolean intercept(HttpRequest request) {
        // The stream is opened only to test that the asset or its index page exists, and it is
        // closed at once.
        String httpPath = convertHttpPath(request.getPath());
        InputStream inputStream = findPathStream(httpPath);
        IOUtils.closeQuietly(inputStream);
        return inputStream != null;
    }


    /**
     * Example: with urlPath "/assets/" and request "/assets/css/a.css", trimEndSlash gives
     * "/assets" (7 chars), so "/css/a.css" is returned with its leading slash. A request of
     * "/assets" does not start with "/assets/" and comes back unchanged.
     */
    String convertHttpPath(String httpPath) {
        if (!TextUtils.isEmpty(urlPath) && httpPath.startsWith(urlPath)) {
            return httpPath.substring(trimEndSlash(urlPath).length());
        }
        return httpPath;
    }

    @Override
    public String getETag(HttpRequest request) throws Throwable {
        // The ETag is the MD5 of the whole asset content, so each call reads the full file;
        // finally closes the stream even when hashing throws.
        InputStream inputStream = findPathStream(convertHttpPath(request.getPath()));
        if (inputStream != null) {
            try {
                return DigestUtils.md5DigestAsHex(inputStream);
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        }
        return null;
    }

    @Override
    public long getLastModified(HttpRequest request) throws Throwable {
        // Every existing asset reports the app's last update time, and a missing one reports -1.
        InputStream inputStream = findPathStream(convertHttpPath(request.getPath()));
        IOUtils.closeQuietly(inputStream);
        if (inputStream != null) {
            return mPackageInfo.lastUpdateTime;
        }
        return -1;
    }

    @Override
    public ResponseBody getBody(HttpRequest request, HttpResponse response) throws IOException {
        String httpPath = convertHttpPath(request.getPath());

        // Same join as findPathStream, e.g. root "www" plus "/css/a.css" gives "www/css/a.css".
        String assetsPath = mRootPath + httpPath;
        //查询文件资源
        InputStream stream = mAssetsReader.getInputStream(assetsPath);
        if (stream != null) {
            MediaType mediaType = MediaType.getFileMediaType(assetsPath);
            // stream.available() is passed as the body length, and the stream is handed to the
            // body still open.
            return new StreamBody(stream, stream.available(), mediaType);
        } else {
            // When the exact asset does not open, the path is treated as a directory and its index
            // file is tried.
            assetsPath = addEndSlash(assetsPath) + getIndexFileName();
            stream = mAssetsReader.getInputStream(assetsPath);
            if (stream == null)
                throw new NotFoundException(httpPath);
            //Redirect
            if (!httpPath.endsWith(File.separator)) {
                IOUtils.closeQuietly(stream);
                response.sendRedirect(addEndSlash(request.getPath()) + "?" + queryString(request));
                return new StringBody("");
            }

            MediaType mediaType = MediaType.getFileMediaType(assetsPath);
            return new StreamBody(stream, stream.available(), mediaType);
        }
    }

    /**
     * The caller owns the returned stream and must close it; null means neither the asset nor its
     * index file could be opened.
     */
    private InputStream findPathStream(String httpPath) {
        String assetsPath = mRootPath + httpPath;
        InputStream stream = mAssetsReader.getInputStream(assetsPath);
        //先按原路径查找
        if (stream != null) {
            return stream;
        } else {
            assetsPath = addEndSlash(assetsPath) + getIndexFileName();
            //再按目录下的首页文件查找
            stream = mAssetsReader.getInputStream(assetsPath);
            if (stream != null) {
                return stream;
            } else return null;
        }
    }

    /**
     * Get input stream.
     */
    public static class AssetsReader {

        /**
         * AssetManager.
         */
        private AssetManager mAssetManager;

        /**
         * All reads go through this AssetManager; the reader keeps no other state.
         */
        public AssetsReader(AssetManager assetManager) {
            this.mAssetManager = assetManager;
        }

        /**
         * Get the input stream.
         *
         * @param fileName filename.
         *
         * @return {@link InputStream}.
         */
        public InputStream getInputStream(String fileName) {
            // Any failure to open, including a missing asset, is turned into null instead of an
            // exception.
            try {
                return mAssetManager.open(fileName);
            } catch (Throwable e) {
                return null;
            }
        }

        /**
         * Whether it is a file.
         *
         * @param assetsPath file path.
         *
         * @return true, otherwise is false.
         */
        public boolean isFile(String assetsPath) {
            // A path counts as a file only if it can be opened as a stream; the stream is closed
            // in finally either way.
            InputStream inputStream = null;
            try {
                inputStream = getInputStream(assetsPath);
                return inputStream != null;
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        }

        /**
         * Get all the file list of the specified directory, including resources that may not be files and are empty.
         *
         * @param assetsPath file path.
         *
         * @return file list.
         */
        public List<String> list(String assetsPath) {
            // Returns an empty list instead of throwing when the directory cannot be listed.
            List<String> allFile = new ArrayList<>();
            try {
                Collections.addAll(allFile, mAssetManager.list(assetsPath));
            } catch (Throwable ignored) {
            }
            return allFile;
        }

        /**
         * Retrieve the files under the specified directory.
         *
         * @param assetsPath file path.
         *
         * @return file list.
         */
        public List<String> scanFile(String assetsPath) {
            // Walks the tree depth-first, joining names with File.separator. Example: "www"
            // holding "index.html" and "js/app.js" yields ["www/index.html", "www/js/app.js"].
            // Directories with no files add nothing.
            Assert.isTrue(!TextUtils.isEmpty(assetsPath), "The path cannot be empty.");

            List<String> fileList = new ArrayList<>();
            if (isFile(assetsPath)) {
                fileList.add(assetsPath);
            } else {
                List<String> fileNameList = list(assetsPath);
                for (String fileName : fileNameList) {
                    String newAssetsPath = assetsPath + File.separator + fileName;
                    if (isFile(newAssetsPath)) {
                        fileList.add(newAssetsPath);
                    } else {
                        List<String> fileList0 = scanFile(newAssetsPath);
                        if (fileList0.size() > 0) {
                            fileList.addAll(fileList0);
                        }
                    }
                }
            }
            return fileList;
        }
    }
}
