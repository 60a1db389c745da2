/*
 * Covers the plugin's lifecycle and a few side features. It checks start, serving and stop, a
 * second start replacing the first, and a start failing on a taken port. It also checks that log
 * reaches the Android log and that the sign-in and pay callback activities close as soon as they
 * are created.
 */
package com.ixlevan.uniplugin.httpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;

import uni.UNI1990AD2.wxapi.WXEntryActivity;
import uni.UNI1990AD2.wxapi.WXPayEntryActivity;

public class HttpServerPluginTest extends ServerTestBase {

    @Test
    public void startServesStopStops() throws Exception {
        // isRuning answers a map whose "isRuning" entry is the boolean state.
        assertEquals(false, plugin.isRuning().get("isRuning"));
        int port = freePort();
        JSONObject started = start(plugin, "{\"port\":" + port + "}");
        // Code 0 means started, and the callback echoes the port in use.
        assertEquals(0, started.getIntValue("code"));
        assertEquals(port, started.getIntValue("port"));
        assertEquals(true, plugin.isRuning().get("isRuning"));

        // An unknown path still answers JSON, with errorCode equal to the 404 status.
        Reply reply = get("http://127.0.0.1:" + port + "/nothing");
        assertEquals(404, reply.status);
        assertFalse(reply.json().getBooleanValue("success"));
        assertEquals(404, reply.json().getIntValue("errorCode"));

        plugin.stopServer();
        // Stopping is asynchronous. The state only flips once the main looper runs the posted
        // callback, so the test idles until it does.
        idleUntil(() -> !(Boolean) plugin.isRuning().get("isRuning"));
        assertRefused(port);
    }

    @Test
    public void secondStartReplacesTheFirst() throws Exception {
        int first = freePort();
        start(plugin, "{\"port\":" + first + "}");
        int second = freePort();
        assertEquals(0, start(plugin, "{\"port\":" + second + "}").getIntValue("code"));
        assertEquals(404, get("http://127.0.0.1:" + second + "/nothing").status);
        // Polls until the first port refuses connections, proving the earlier server was shut down
        // by the second start.
        idleUntil(() -> {
            try {
                get("http://127.0.0.1:" + first + "/nothing");
                return false;
            } catch (IOException refused) {
                return true;
            }
        });
    }

    @Test
    public void startOnATakenPortFails() throws Exception {
        int port = freePort();
        start(plugin, "{\"port\":" + port + "}");
        HttpServerPlugin other = newPlugin();
        // A second plugin on the same port reports code 1 with a msg and never counts as running.
        JSONObject failed = start(other, "{\"port\":" + port + "}");
        assertEquals(1, failed.getIntValue("code"));
        assertTrue(failed.containsKey("msg"));
        assertEquals(false, other.isRuning().get("isRuning"));
    }

    @Test
    public void logWritesTheMessage() {
        // The msg field is written under the tag HttpServerPlugin.
        plugin.log(JSON.parseObject("{\"msg\":\"hello from js\"}"));
        assertEquals("hello from js", ShadowLog.getLogsForTag("HttpServerPlugin").get(0).msg);
    }

    @Test
    public void weChatCallbacksCloseAndPayAnswersUnpaid() {
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertTrue(pay.isFinishing());
        // The pay callback closes with RESULT_CANCELED, meaning unpaid.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }

    /**
     * Any IOException on connect counts as refused. A reply of any status fails the test.
     */
    private static void assertRefused(int port) {
        try {
            get("http://127.0.0.1:" + port + "/nothing");
            fail("still serving");
        } catch (IOException refused) {
            // expected
        }
    }
}
