package com.ixlevan.uniplugin.httpserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * The start: does the uni-app host's part under Robolectric. It creates the module, hands it the
 * app's Context, makes the JS calls with what the command line gives (-Doptions, -Dresponse,
 * -Dheader, -Dseconds), prints what every callback receives and keeps the server serving.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /**
     * Runs through the test runner to get Robolectric's Android. It asserts nothing and lasts as
     * long as -Dseconds.
     */
    @Test
    public void serve() throws InterruptedException {
        // Sends the Android log, request lines included, to the console.
        ShadowLog.stream = System.out;
        HttpServerPlugin plugin = ServerTestBase.newPlugin();
        if (System.getProperty("response") != null) {
            plugin.setResponse(JSON.parseObject(System.getProperty("response")));
        }
        if (System.getProperty("header") != null) {
            plugin.setCommonResponseHeader(JSON.parseObject(System.getProperty("header")));
        }
        plugin.setRequestCallback(new Printer("request"));
        // Without -Doptions the server listens on port 8080.
        plugin.startServer(JSON.parseObject(System.getProperty("options", "{\"port\":8080}")), new Printer("startServer"));

        // Callbacks arrive on the main looper, and only when it is idled.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 60);
        // Each pass delivers the callbacks posted so far, then lets the server threads work for
        // 100 ms.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        plugin.stopServer();
        // Gives the stop time to finish, so the last idle delivers what it posted before isRuning
        // is read.
        Thread.sleep(4000);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("isRuning: " + plugin.isRuning());
    }

    private static class Printer implements UniJSCallback {
        private final String name;

        Printer(String name) {
            this.name = name;
        }

        @Override
        public void invoke(Object data) {
            System.out.println(name + ": " + data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            // Kept-alive calls print the same as one-off calls.
            invoke(data);
        }
    }
}
