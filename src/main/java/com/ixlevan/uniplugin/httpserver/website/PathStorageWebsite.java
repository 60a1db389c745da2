/*
 * Serves files from a folder on device storage, mapping a URL prefix onto that folder. Each
 * request path is stripped of the prefix by convertHttpPath and resolved under the root. isInRoot
 * then rejects any result that canonicalises outside the root, so "../" segments cannot leave it.
 * findPathFile tries the exact file and then the index file inside it. getBody repeats that lookup
 * to send the file or redirect directory requests, after copying the headers held in
 * HttpServerPlugin.commonResponseHeader onto the response.
 */
package com.ixlevan.uniplugin.httpserver.website;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ixlevan.uniplugin.httpserver.HttpServerPlugin;
import com.yanzhenjie.andserver.error.NotFoundException;
import com.yanzhenjie.andserver.framework.body.FileBody;
import com.yanzhenjie.andserver.framework.body.StringBody;
import com.yanzhenjie.andserver.framework.website.BasicWebsite;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.ResponseBody;
import com.yanzhenjie.andserver.util.Assert;
import com.yanzhenjie.andserver.util.DigestUtils;
import com.yanzhenjie.andserver.util.Patterns;

import java.io.File;
import java.io.IOException;

/**
 * 对手机上存储文件路径的网页服务器支持:
 * 分为两步：
 * 1、设置网页资源根路径
 * 2、设置http请求根路径映射
 */
public class PathStorageWebsite extends BasicWebsite implements Patterns {

    /**
     * 用于前端网页数据的存储路径
     */
    private final String mRootPath;
    /**
     * 用于映射后面的除去端口和ip部分的http请求路径
     */
    private String urlPath;

    /**
     * Create a instance to return resources in sd card for "/". Create a instance to return resources in assets directory for "/".
     *
     * @param rootPath Map a specified path to root path "/", like "/sdcard/www", "/sdcard/web", "/sdcard/www_hm".
     * @param urlPath  http请求,如/assets/index.html 中的 /assets/
     */
    public PathStorageWebsite(String rootPath, String urlPath) {
        // Uses "index.html" as the page served for directory requests.
        this(rootPath, "index.html", urlPath);
    }

    /**
     * Create a instance to return resources in sd card for "/". Create a instance to return resources in assets directory.
     *
     * @param rootPath      Map a specified path to root path "/", like "/sdcard/www", "/sdcard/web", "/sdcard/www_hm".
     * @param indexFileName default page file name.
     * @param urlPath       http请求,如/assets/index.html 中的 /assets/
     */
    public PathStorageWebsite(String rootPath, String indexFileName, String urlPath) {
        super(indexFileName);
        Assert.isTrue(!TextUtils.isEmpty(rootPath), "The rootPath cannot be empty.");
        // Unlike the assets version, the root is kept as given; java.io.File handles the join with
        // request paths.
        Assert.isTrue(rootPath.matches(PATH), "The format of [%s] is wrong, it should be like [/root/project].");
        this.urlPath = urlPath;
        this.mRootPath = rootPath;
    }

    String convertHttpPath(String httpPath) {
        // Same stripping as the assets website: "/assets/x.html" with urlPath "/assets/" becomes
        // "/x.html".
        if (!TextUtils.isEmpty(urlPath) && httpPath.startsWith(urlPath)) {
            return httpPath.substring(trimEndSlash(urlPath).length());
        }
        return httpPath;
    }

    @Override
    public boolean intercept(HttpRequest request) {
        // Only whether findPathFile finds a file matters; a path outside the root counts as not
        // found.
        String httpPath = convertHttpPath(request.getPath());
        File file = findPathFile(httpPath);
        return file != null;
    }

    @Override
    public String getETag(HttpRequest request) throws Throwable {
        String httpPath = convertHttpPath(request.getPath());
        File file = findPathFile(httpPath);
        if (file != null) {
            // The ETag is hashed from the absolute path and modification time, not the content, so
            // it changes whenever the file is touched and needs no file read.
            return DigestUtils.md5DigestAsHex(file.getAbsolutePath() + file.lastModified());
        }
        return null;
    }

    @Override
    public long getLastModified(HttpRequest request) throws Throwable {
        String httpPath = convertHttpPath(request.getPath());
        File file = findPathFile(httpPath);
        if (file != null) {
            // Reports -1 when neither the file nor its index page exists.
            return file.lastModified();
        }
        return -1;
    }

    @Override
    public ResponseBody getBody(HttpRequest request, HttpResponse response) throws IOException {
        //此处为往响应头中加入Android发起请求前的预设值
        JSONObject commonResponseHeader = HttpServerPlugin.commonResponseHeader;
        // Headers are added before the file lookup, so they are set even when NotFound is thrown
        // below; null values are skipped.
        if (commonResponseHeader != null) {
            for (String key : commonResponseHeader.keySet()) {
                String value = commonResponseHeader.getString(key);
                if (value != null) {
                    response.addHeader(key, value);
                }
            }
        }

        String httpPath = convertHttpPath(request.getPath());
        // File(parent, child) joins "/sdcard/www" and "/a.html" into "/sdcard/www/a.html".
        File file = new File(mRootPath, httpPath);
        // An escape from the root answers 404, the same as a missing file.
        if (!isInRoot(file)) throw new NotFoundException(httpPath);
        if (file.exists() && file.isFile()) {
            return new FileBody(file);
        } else {
            file = new File(file, getIndexFileName());
            if (file.exists() && file.isFile()) {
                // A directory path without a trailing slash redirects to the path plus "/", "?"
                // and the query string, so relative links in the index page resolve.
                if (!httpPath.endsWith(File.separator)) {
                    response.sendRedirect(addEndSlash(request.getPath()) + "?" + queryString(request));
                    return new StringBody("");
                } else return new FileBody(file);
            } else throw new NotFoundException(httpPath);
        }
    }

    /**
     * Returns null both for paths outside the root and for directories that have no index file.
     */
    private File findPathFile(String httpPath) {
        File file = new File(mRootPath, httpPath);
        if (!isInRoot(file)) return null;
        if (file.exists() && file.isFile()) {
            return file;
        } else {
            file = new File(file, getIndexFileName());
            if (file.exists() && file.isFile()) {
                return file;
            } else return null;
        }
    }

    /**
     * 请求路径中的 ../ 不能走出网页资源根路径
     */
    private boolean isInRoot(File file) {
        // Canonical paths resolve ".." and symbolic links. Comparing against root plus "/" keeps
        // "/sdcard/www2" from passing for root "/sdcard/www". An IOException counts as outside the
        // root.
        try {
            String root = new File(mRootPath).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(root) || path.startsWith(addEndSlash(root));
        } catch (IOException e) {
            return false;
        }
    }

}
