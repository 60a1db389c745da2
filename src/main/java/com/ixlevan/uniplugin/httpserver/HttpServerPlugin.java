/*
 * Exposes JS-callable methods that start, query and stop an embedded AndServer web server, and
 * hands settings from the JS side to other code through static fields. startServer first stores
 * its options, then shuts down and drops any earlier server. It builds a new server on the
 * requested port with a 10-second timeout, and a listener that reports success (code 0) or an
 * exception (code 1) through the same callback. The static fields uploadFilePath,
 * commonResponseHeader, requestJSCallback and response are shared across the process, and each
 * later call replaces the earlier value.
 */
package com.ixlevan.uniplugin.httpserver;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.NetworkUtils;
import com.ixlevan.uniplugin.httpserver.util.NetUtils;
import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.Server;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.utils.UniLogUtils;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpServerPlugin extends UniModule {

    private Server mServer;

    private String tag = HttpServerPlugin.class.getSimpleName();

    public static String uploadFilePath;

    @UniJSMethod
    public void startServer(JSONObject startServerOptions, UniJSCallback jsCallback){

        // Published before the server is built, so the options are already in place when the
        // server starts.
        AppMgr.startServerOptions = startServerOptions;

        // fastjson's getIntValue yields 0 when "port" is absent.
        int port = startServerOptions.getIntValue("port");
        // Any earlier server is stopped and released first, so this plugin holds at most one
        // server at a time.
        if (mServer != null){
            if (mServer.isRunning()){
                mServer.shutdown();
            }
            mServer = null;
        }
        uploadFilePath = startServerOptions.getString("uploadFilePath");
        mServer = AndServer.webServer(mWXSDKInstance.getContext())
                .port(port)
                .timeout(10, TimeUnit.SECONDS)
                .listener(new Server.ServerListener() {
                    @Override
                    public void onStarted() {
                        JSONObject json = new JSONObject();
                        NetworkUtils.getIPAddress(true);
                        // When no local address is found, the callback still gets code 0 but
                        // carries no ip or port keys.
                        InetAddress ipAddr = NetUtils.getLocalIPAddress();
                        if (ipAddr != null){
                            UniLogUtils.e(tag, this + "web服务已启动:" + ipAddr.getHostAddress() + ":" + port);
                            json.put("ip", ipAddr.getHostAddress());
                            json.put("port", port);
                        }else{
                            Log.e(tag, this + "web服务已启动, 无法识别到IP:" + port);
                        }
                        json.put("code", 0);
                        if (jsCallback != null){
                            jsCallback.invoke(json);
                        }
                    }

                    @Override
                    public void onStopped() {
                        Log.e(tag, this + "web服务已关闭:");
                    }

                    @Override
                    public void onException(Exception e) {
                        Log.e(tag, "web服务发生异常:" + e.getLocalizedMessage());
                        JSONObject json = new JSONObject();
                        // Failures go to the same callback as a successful start, told apart by
                        // code 1 and the exception message in msg.
                        json.put("code", 1);
                        json.put("msg", e.getMessage());
                        if (jsCallback != null){
                            jsCallback.invoke(json);
                        }
                    }
                })
                .build();
        // startServer returns nothing itself; the listener above reports the outcome to JS.
        if (!mServer.isRunning()) {
            // 启动服务器
            mServer.startup();
        }

    }

    /**
     * With uiThread false the method runs off the UI thread and returns the map directly. The map
     * holds {"isRuning": false} when no server has been created yet.
     */
    @UniJSMethod(uiThread = false)
    public Map isRuning(){

        boolean isRunning = false;
        if (mServer != null){
            isRunning = mServer.isRunning();
        }
        Map map = new HashMap();
        map.put("isRuning", isRunning);

        return map;
    }

    @UniJSMethod()
    public void stopServer(){
        // The reference is kept after shutdown, so isRuning then reports the server's own stopped
        // state until startServer replaces it.
        if (mServer != null){
            mServer.shutdown();
        }
    }

    @UniJSMethod()
    public void log(JSONObject json){
        Log.e(tag, json.getString("msg"));
    }

    /**
     * Stays null until setCommonResponseHeader is called, and each call replaces the whole object.
     */
    public static JSONObject commonResponseHeader;
    @UniJSMethod(uiThread = false)
    public void setCommonResponseHeader(JSONObject json){
        commonResponseHeader = json;
    }

    /**
     * Holds only the most recently registered callback; registering a new one drops the previous
     * one.
     */
    public static UniJSCallback requestJSCallback;
    @UniJSMethod(uiThread = false)
    public void setRequestCallback(UniJSCallback jsCallback){

        requestJSCallback = jsCallback;

    }

    /**
     * Static and replaced wholesale by each setResponse call, so the latest value is the one
     * stored.
     */
    public static JSONObject response;
    @UniJSMethod(uiThread = false)
    public void setResponse(JSONObject json){
        response = json;
    }

}
