/*
 * Exercises the two JS-backed API routes over real HTTP on a fresh port for each test. It also
 * checks that every JS runtime created for a request is released again.
 */
package com.ixlevan.uniplugin.httpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eclipsesource.v8.V8;

import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class ApiTest extends ServerTestBase {

    private String base;

    @Before
    public void startServer() throws Exception {
        int port = freePort();
        start(plugin, "{\"port\":" + port + "}");
        base = "http://127.0.0.1:" + port;
    }

    @Test
    public void getRunsTheJsFunctionOnTheRequest() throws Exception {
        // Snapshot of runtimes made and not released. The equal count at the end proves each
        // request released the runtime it created.
        int runtimes = V8.getActiveRuntimes();
        JSONObject before = get(base + "/api/get?name=bob").json();
        assertTrue(before.getBooleanValue("success"));
        // With no getFunction in the response map yet, the reply still succeeds but carries no
        // data key.
        assertFalse(before.containsKey("data"));

        // The function receives the request with a lowercased method, the path and the params. For
        // name=bob it returns "get /api/get BOB", which comes back as data with errorCode 200.
        plugin.setResponse(JSON.parseObject("{\"getFunction\":"
                + "\"function getFunction(req){ return req.method + ' ' + req.path + ' ' + req.params.name.toUpperCase(); }\"}"));
        JSONObject reply = get(base + "/api/get?name=bob").json();
        assertEquals(200, reply.getIntValue("errorCode"));
        assertEquals("get /api/get BOB", reply.getString("data"));
        assertEquals(runtimes, V8.getActiveRuntimes());
    }

    @Test
    public void allMethodHandsTheRequestToJsAndAnswersTheResponse() throws Exception {
        int runtimes = V8.getActiveRuntimes();
        Recorder callback = new Recorder();
        plugin.setRequestCallback(callback);
        plugin.setResponse(JSON.parseObject("{\"answer\":42}"));

        Reply reply = request("POST", base + "/api/allMethod", "application/json",
                "{\"a\":1}".getBytes(StandardCharsets.UTF_8));
        assertEquals(42, reply.json().getJSONObject("data").getIntValue("answer"));
        // The request callback sees the lowercased method "post", the path and the raw body text.
        JSONObject received = (JSONObject) callback.await();
        assertEquals("post", received.getString("method"));
        assertEquals("/api/allMethod", received.getString("path"));
        assertEquals("{\"a\":1}", received.getString("body"));

        // Clearing the static callback shows the route still answers the stored response map, and
        // does so for GET as well as POST.
        HttpServerPlugin.requestJSCallback = null;
        reply = get(base + "/api/allMethod");
        assertEquals(200, reply.status);
        assertEquals(42, reply.json().getJSONObject("data").getIntValue("answer"));
        assertEquals(runtimes, V8.getActiveRuntimes());
    }
}
