/*
 * Checks multipart upload into uploadFilePath and the static websites that staticWebPaths
 * registers. For absolute folders it covers file serving, folder index, redirect, 404, path escape
 * and common headers. It also covers asset sites and the base folder each storage type maps to.
 */
package com.ixlevan.uniplugin.httpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileAndWebsiteTest extends ServerTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Starts the server with uploads going to the temporary folder and staticWebPaths passed in as
     * raw JSON text.
     */
    private String startWith(String staticWebPaths) throws Exception {
        int port = freePort();
        start(plugin, "{\"port\":" + port + ",\"uploadFilePath\":\"" + folder.getRoot() + "\",\"staticWebPaths\":" + staticWebPaths + "}");
        return "http://127.0.0.1:" + port;
    }

    /**
     * A single-part body with boundary b0 that sends a.txt containing "hello upload" under the
     * given field name.
     */
    private static byte[] multipart(String part) {
        return ("--b0\r\nContent-Disposition: form-data; name=\"" + part + "\"; filename=\"a.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\nhello upload\r\n--b0--\r\n").getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void uploadSavesThePartFileUnderUploadFilePath() throws Exception {
        String base = startWith("[]");
        Reply reply = request("POST", base + "/file/upload", "multipart/form-data; boundary=b0", multipart("file"));
        // The reply's data is the path of the saved file, expected to be the client's file name
        // directly under uploadFilePath.
        File saved = new File(reply.json().getString("data"));
        assertEquals(new File(folder.getRoot(), "a.txt"), saved);
        assertEquals("hello upload", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        // A part not named "file" is rejected with 400 and a failure body.
        reply = request("POST", base + "/file/upload", "multipart/form-data; boundary=b0", multipart("other"));
        assertEquals(400, reply.status);
        assertFalse(reply.json().getBooleanValue("success"));
    }

    @Test
    public void absoluteSiteServesFilesAndFolderIndexWithCommonHeaders() throws Exception {
        File site = folder.newFolder("site");
        Files.write(new File(site, "a.css").toPath(), "body{}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(site, "index.html").toPath(), "<p>home</p>".getBytes(StandardCharsets.UTF_8));
        // A file beside the site folder, used below to check that ../ cannot reach outside the
        // site.
        folder.newFile("beside.txt");
        plugin.setCommonResponseHeader(JSON.parseObject("{\"X-App\":\"demo\"}"));
        // The same folder is registered twice, under a urlPath without and with a trailing slash,
        // to check that both forms serve. _absolute has an empty base, so the full folder path is
        // used.
        String base = startWith("[{\"type\":\"_absolute\",\"path\":\"" + site + "\",\"urlPath\":\"/site\"},"
                + "{\"type\":\"_absolute\",\"path\":\"" + site + "\",\"urlPath\":\"/slash/\"}]");

        assertEquals("body{}", get(base + "/site/a.css").body);
        // The logging interceptor's line under tag AndServerSample begins with the method and the
        // path.
        assertTrue(ShadowLog.getLogsForTag("AndServerSample").stream().anyMatch(log -> log.msg.startsWith("GET /site/a.css")));
        Reply index = get(base + "/site/");
        assertEquals("<p>home</p>", index.body);
        // The header given to setCommonResponseHeader before start is added to file replies.
        assertEquals("demo", index.headers.get("X-App").get(0));
        // A folder URL without a trailing slash answers 302 to the slashed form instead of serving
        // the index.
        Reply redirect = get(base + "/site");
        assertEquals(302, redirect.status);
        assertTrue(redirect.headers.get("Location").get(0).startsWith("/site/"));
        assertEquals(404, get(base + "/site/missing.html").status);
        // Escaping the site root through .. gives 404, not the sibling file.
        assertEquals(404, get(base + "/site/../beside.txt").status);
        assertEquals("<p>home</p>", get(base + "/slash/").body);
    }

    @Test
    public void staticSiteServesTheAppAssets() throws Exception {
        // _static reads the app's assets under /web, whose index holds the text "static web". Each
        // form of urlPath is checked again.
        String base = startWith("[{\"type\":\"_static\",\"path\":\"/web\",\"urlPath\":\"/www\"},"
                + "{\"type\":\"_static\",\"path\":\"/web\",\"urlPath\":\"/app/\"}]");
        Reply reply = get(base + "/www/");
        assertEquals(200, reply.status);
        assertTrue(reply.body.contains("static web"));
        assertTrue(get(base + "/app/index.html").body.contains("static web"));
    }

    /**
     * Under Robolectric the app package is uni.UNI1990AD2, so each storage type resolves to a
     * fixed folder for appId A1. _absolute resolves to the empty string.
     */
    @Test
    public void storageTypesMapToTheAppFolders() {
        Context context = RuntimeEnvironment.getApplication();
        String app = "uni.UNI1990AD2";
        assertEquals("/data/data/" + app + "/files/apps/A1/www", StaticWebPathType.getWithType("_www").getFilePath(context, "A1"));
        assertEquals("/data/data/" + app + "/files/apps/A1/doc", StaticWebPathType.getWithType("_doc").getFilePath(context, "A1"));
        assertEquals("/sdcard/Android/data/" + app + "/downloads", StaticWebPathType.getWithType("_downloads").getFilePath(context, "A1"));
        assertEquals("/sdcard/Android/data/" + app + "/documents", StaticWebPathType.getWithType("_documents").getFilePath(context, "A1"));
        assertEquals("", StaticWebPathType.getWithType("_absolute").getFilePath(context, "A1"));
    }
}
