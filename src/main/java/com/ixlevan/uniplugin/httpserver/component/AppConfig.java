/*
 * Registers one website for each entry of the staticWebPaths array in the options that startServer
 * stored in AppMgr, and does nothing when that array is absent. Each entry's type picks a base
 * folder, and its path is appended to that folder. Its urlPath is the URL prefix. The _static type
 * serves the app's assets through the Context, and every other type serves from storage.
 */
package com.ixlevan.uniplugin.httpserver.component;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixlevan.uniplugin.httpserver.AppMgr;
import com.ixlevan.uniplugin.httpserver.StaticWebPathType;
import com.ixlevan.uniplugin.httpserver.website.PathAssetsWebsite;
import com.ixlevan.uniplugin.httpserver.website.PathStorageWebsite;
import com.yanzhenjie.andserver.framework.config.WebConfig;

/**
 * 按 startServer 的 staticWebPaths 为每一项注册一个网站
 */
public class AppConfig implements WebConfig {

    @Override
    public void onConfig(Context context, Delegate delegate) {
        JSONArray staticWebPaths = AppMgr.startServerOptions.getJSONArray("staticWebPaths");
        if (staticWebPaths == null) {
            return;
        }
        String appId = AppMgr.startServerOptions.getString("appId");
        for (int i = 0; i < staticWebPaths.size(); i++) {
            JSONObject item = staticWebPaths.getJSONObject(i);
            StaticWebPathType type = StaticWebPathType.getWithType(item.getString("type"));
            // Plain string concatenation, so _www with appId A1 and path /web gives the app folder
            // files/apps/A1/www followed by /web, while _absolute yields an empty base and needs a
            // full filesystem path.
            String rootPath = type.getFilePath(context, appId) + item.getString("path");
            String urlPath = item.getString("urlPath");
            if (type == StaticWebPathType.Static) {
                delegate.addWebsite(new PathAssetsWebsite(context, rootPath, urlPath));
            } else {
                delegate.addWebsite(new PathStorageWebsite(rootPath, urlPath));
            }
        }
    }
}
