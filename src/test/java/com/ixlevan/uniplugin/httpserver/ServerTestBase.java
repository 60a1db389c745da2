/*
 * Gives each test a plugin wired to the Robolectric application and starts it through the same JS
 * callback the host would use. It talks to the server with plain HttpURLConnection. The main
 * looper is idled by hand until callbacks arrive, and the plugin's static state is reset after
 * every test.
 */
package com.ixlevan.uniplugin.httpserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.andserver.util.IOUtils;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/** Starts the plugin as the uni-app host does and talks to it over real HTTP on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    /**
     * JUnit builds a new test instance per test method, so each test gets its own plugin.
     */
    protected final HttpServerPlugin plugin = newPlugin();

    static HttpServerPlugin newPlugin() {
        HttpServerPlugin plugin = new HttpServerPlugin();
        // The plugin reaches the app's Context only through this instance, so it must be set
        // before startServer.
        plugin.mWXSDKInstance = new UniModule.Instance(RuntimeEnvironment.getApplication());
        return plugin;
    }

    /**
     * response, requestJSCallback and commonResponseHeader are static and shared by all plugins.
     * Without this reset one test's settings would leak into the next.
     */
    @After
    public void stopAndReset() {
        plugin.stopServer();
        HttpServerPlugin.response = null;
        HttpServerPlugin.requestJSCallback = null;
        HttpServerPlugin.commonResponseHeader = null;
    }

    /**
     * Binding port 0 lets the system choose a free port, which is closed again before the server
     * binds it. Another process could take it in between.
     */
    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Starts the server and returns what the startServer callback received. */
    protected JSONObject start(HttpServerPlugin plugin, String options) throws InterruptedException {
        Recorder callback = new Recorder();
        plugin.startServer(JSON.parseObject(options), callback);
        return (JSONObject) callback.await();
    }

    /** Idles the main looper, where AndServer posts its callbacks, until the condition holds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up with an AssertionError after 15 seconds, idling the looper and sleeping 50 ms
        // between checks.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** A JS callback that keeps what it receives. */
    static class Recorder implements UniJSCallback {
        /**
         * A copy-on-write list, so adds from another thread are seen safely by the waiting test
         * thread.
         */
        final List<Object> received = new CopyOnWriteArrayList<>();

        @Override
        public void invoke(Object data) {
            received.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            received.add(data);
        }

        /**
         * Returns only the first value received. Later callbacks stay in the list unread.
         */
        Object await() throws InterruptedException {
            idleUntil(() -> !received.isEmpty());
            return received.get(0);
        }
    }

    static class Reply {
        int status;
        String body;
        Map<String, List<String>> headers;

        JSONObject json() {
            return JSON.parseObject(body);
        }
    }

    static Reply request(String method, String url, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so tests can see the 302 and its Location header.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        Reply reply = new Reply();
        reply.status = connection.getResponseCode();
        reply.headers = connection.getHeaderFields();
        // HttpURLConnection throws from getInputStream for status 400 and up, so error replies are
        // read from the error stream. A missing stream gives an empty body.
        InputStream in = reply.status < 400 ? connection.getInputStream() : connection.getErrorStream();
        reply.body = in == null ? "" : IOUtils.toString(in, StandardCharsets.UTF_8);
        return reply;
    }

    static Reply get(String url) throws IOException {
        return request("GET", url, null, null);
    }
}
