/*
 * Keeps the options from the latest startServer call in a static field that any class in the
 * process can read.
 */
package com.ixlevan.uniplugin.httpserver;

import com.alibaba.fastjson.JSONObject;

public class AppMgr {

    public static JSONObject startServerOptions;

}
