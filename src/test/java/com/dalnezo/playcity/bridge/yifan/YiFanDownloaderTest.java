/*
 * Tests YiFanDownloader against a local HTTP server, watching its replies to C++ and its task
 * table in tasks.db. A task is created from JSON naming the resource path and a list of CDNs, each
 * tried a given number of times. Each test waits for the asynchronous result events. Because the
 * downloader is a process singleton, tearDown stops its executor and swaps in a new instance, then
 * resets the static SSL flag. Otherwise tasks and polling from one test would leak into the next.
 */
package com.dalnezo.playcity.bridge.yifan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONObject;
import com.dalnezo.playcity.bridge.AndroidCommon;
import com.tencent.tmgp.qxxy.cookingcity.natives.NativeCalls;
import com.tencent.tmgp.qxxy.cookingcity.server.LocalFileServer;
import com.zenratra.downloader.manager.ResourceDownloader;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
public class YiFanDownloaderTest {

    /**
     * The callback id passed to initSDK; answers() keeps only replies sent to this id.
     */
    private static final int FUNC = 41;

    private AppActivity activity;
    private LocalFileServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AndroidCommon.setNativeEnabled();
        NativeCalls.clear();
        // Each test gets its own server, closed in tearDown, so files and request logs do not
        // carry over.
        server = new LocalFileServer();
    }

    /** The downloader is a process singleton whose poll loop never ends: stop it, start afresh. */
    @After
    public void tearDown() throws Exception {
        server.close();
        // The instance lives in the static mInstance field of the nested SingleInstance class. Its
        // executor is shut down with interrupts before a new instance, built through the private
        // constructor, replaces it.
        Field holder = Class.forName(ResourceDownloader.class.getName() + "$SingleInstance").getDeclaredField("mInstance");
        holder.setAccessible(true);
        Field executor = ResourceDownloader.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(holder.get(null))).shutdownNow();
        Constructor<ResourceDownloader> fresh = ResourceDownloader.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        holder.set(null, fresh.newInstance());
        YiFanDownloader.sslCertCheckDisabled = false;
    }

    private static String task(String resourcePath, File out, String... cdns) {
        JSONObject json = new JSONObject();
        json.put("resourcePath", resourcePath);
        List<JSONObject> list = new ArrayList<>();
        for (String cdn : cdns) {
            String[] parts = cdn.split(" ");
            list.add(new JSONObject().fluentPut("cdn", parts[0]).fluentPut("count", Integer.parseInt(parts[1])));
        }
        json.put("cdnUrls", list);
        if (out != null) {
            json.put("outputDir", out.getPath());
        }
        return json.toJSONString();
    }

    /** The answers C++ got for one resource, with one event name. */
    private static List<JSONObject> answers(String resourcePath, String name) {
        List<JSONObject> found = new ArrayList<>();
        for (Object[] call : NativeCalls.of("AndroidCommon.CallbackCPPFunction")) {
            JSONObject json = JSONObject.parseObject((String) call[1]);
            if ((int) call[0] == FUNC && name.equals(json.getString("name"))
                    && resourcePath.equals(json.getJSONObject("task").getString("resourcePath"))) {
                found.add(json);
            }
        }
        return found;
    }

    /**
     * Blocks until at least one matching event has arrived, then returns the oldest.
     */
    private static JSONObject awaitOne(String resourcePath, String name) throws InterruptedException {
        LocalFileServer.waitFor(name, () -> !answers(resourcePath, name).isEmpty());
        return answers(resourcePath, name).get(0);
    }

    /**
     * Collects the "code" of every onDownloadFail reply for the resource, in the order they
     * arrived.
     */
    private static List<Integer> failCodes(String resourcePath) {
        List<Integer> codes = new ArrayList<>();
        for (JSONObject fail : answers(resourcePath, "onDownloadFail")) {
            codes.add(fail.getJSONObject("downloaderError").getIntValue("code"));
        }
        return codes;
    }

    /**
     * Returns the status column of the resource's row, or null once the row has been deleted.
     */
    private String dbStatus(String resourcePath) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("tasks.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("SELECT status FROM tasks WHERE resourcePath = ?", new String[]{resourcePath})) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    @Test
    public void downloadsIntoTheOutputDirRecordsTheTaskAndDeletesIt() throws Exception {
        byte[] a = LocalFileServer.bytes(20000);
        server.put("/res/a.bin", a);
        server.put("/res/b.bin", LocalFileServer.bytes(10));
        File outA = new File(activity.getFilesDir(), "out/a.bin");
        YiFanDownloader.initSDK(2, 0, FUNC);
        YiFanDownloader.createDownloadTaskWithOutputDir(task("res/a.bin", outA, server.base() + "/ 1"));
        YiFanDownloader.createDownloadTaskWithOutputDir(task("res/b.bin", new File(outA.getParent(), "b.bin"), server.base() + "/ 1"));

        JSONObject created = answers("res/a.bin", "onCreateTask").get(0);
        // A new task must be answered at once with code 301 and the "__callback_fixed__" marker
        // set to "true".
        assertEquals(301, created.getJSONObject("taskResponse").getIntValue("Code"));
        assertEquals("true", created.getString("__callback_fixed__"));
        JSONObject success = awaitOne("res/a.bin", "onDownloadSuccess");
        assertEquals(1, answers("res/a.bin", "onDownloadStart").size());
        // The first progress event must already report the full 20000 bytes as totalSize.
        assertEquals(a.length, answers("res/a.bin", "onDownloadProgress").get(0).getIntValue("totalSize"));
        assertEquals(outA.getPath(), success.getString("fileSavePath"));
        assertEquals(a.length, success.getIntValue("downloadSize"));
        assertArrayEquals(a, Files.readAllBytes(outA.toPath()));
        assertEquals("COMPLETED", dbStatus("res/a.bin"));

        awaitOne("res/b.bin", "onDownloadSuccess");
        // Deleting by id or by path returns the number of rows removed, so repeating the path
        // delete gives 0.
        assertEquals(1, YiFanDownloader.deleteTaskById(success.getJSONObject("task").getString("taskId")));
        assertEquals(1, YiFanDownloader.deleteTasksByResourcePath("res/b.bin"));
        assertEquals(0, YiFanDownloader.deleteTasksByResourcePath("res/b.bin"));
        assertNull(dbStatus("res/a.bin"));
    }

    @Test
    public void triesEachCdnItsCountThenResumesTheTempFileWithARange() throws Exception {
        byte[] c = LocalFileServer.bytes(30000);
        server.put("/two/res/c.bin", c);
        File out = new File(activity.getFilesDir(), "out/c.bin");
        out.getParentFile().mkdirs();
        // A 12000-byte ".temp" file next to the output is read as a partial download, so every
        // request must ask for "bytes=12000-". The reported downloadSize is then 30000 - 12000 =
        // 18000.
        Files.write(new File(out.getPath() + ".temp").toPath(), Arrays.copyOf(c, 12000));
        YiFanDownloader.initSDK(2, 0, FUNC);
        YiFanDownloader.createDownloadTaskWithOutputDir(task("res/c.bin", out, server.base() + "/one/ 2", server.base() + "/two/ 1"));

        JSONObject success = awaitOne("res/c.bin", "onDownloadSuccess");
        assertEquals(server.base() + "/two/", success.getString("cdn"));
        assertEquals(c.length - 12000, success.getIntValue("downloadSize"));
        assertArrayEquals(c, Files.readAllBytes(out.toPath()));
        // "/one/" lacks the file and has count 2, so it gets two requests, each failing with 101
        // and a 404 response code. When its count runs out, 203 follows, and "/two/" serves the
        // rest.
        assertEquals(Arrays.asList("/one/res/c.bin bytes=12000-", "/one/res/c.bin bytes=12000-", "/two/res/c.bin bytes=12000-"),
                server.requests());
        assertEquals(Arrays.asList(101, 101, 203), failCodes("res/c.bin"));
        assertEquals(404, answers("res/c.bin", "onDownloadFail").get(0).getJSONObject("downloaderError").getIntValue("responseCode"));
    }

    @Test
    public void aServerThatIgnoresTheRangeRestartsTheTempFile() throws Exception {
        byte[] e = LocalFileServer.bytes(20000);
        server.put("/res/e.bin", e);
        // The server now answers a range request with the whole file. The downloader must start
        // the temp file over, so downloadSize is the full 20000 rather than 12000, and the saved
        // bytes must match exactly.
        server.ignoreRange = true;
        File out = new File(activity.getFilesDir(), "out/e.bin");
        out.getParentFile().mkdirs();
        Files.write(new File(out.getPath() + ".temp").toPath(), Arrays.copyOf(e, 8000));
        YiFanDownloader.initSDK(2, 0, FUNC);
        YiFanDownloader.createDownloadTaskWithOutputDir(task("res/e.bin", out, server.base() + "/ 1"));

        assertEquals(e.length, awaitOne("res/e.bin", "onDownloadSuccess").getIntValue("downloadSize"));
        assertArrayEquals(e, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void aResourceNoCdnHasFailsAfterTheRetries() throws Exception {
        long before = System.currentTimeMillis();
        YiFanDownloader.initSDK(2, 0, FUNC);
        YiFanDownloader.createDownloadTaskWithOutputDir(task("res/none.bin", new File(activity.getFilesDir(), "none.bin"),
                server.base() + "/x/ 1", server.base() + "/y/ 1"));

        LocalFileServer.waitFor("202", () -> failCodes("res/none.bin").contains(202));
        // Neither CDN has the file. Each round gives 101 and 203 per CDN, then 201 when the round
        // fails and a retry is scheduled. After the second round it gives 202 and the task becomes
        // FAILED with retryCount 2. That adds up to ten codes but only four requests.
        assertEquals(Arrays.asList(101, 203, 101, 203, 201, 101, 203, 101, 203, 202), failCodes("res/none.bin").subList(0, 10));
        List<JSONObject> fails = answers("res/none.bin", "onDownloadFail");
        long nextRetryTime = fails.get(4).getJSONObject("task").getLongValue("nextRetryTime");
        // The retry after the first failed round is expected at once, so its time falls between
        // the test start and now.
        assertTrue(nextRetryTime >= before && nextRetryTime <= System.currentTimeMillis());
        assertEquals("FAILED", fails.get(9).getJSONObject("task").getString("status"));
        assertEquals(2, fails.get(9).getJSONObject("task").getIntValue("retryCount"));

        Thread.sleep(2500); // past the next poll: a FAILED task stays failed
        // Still four requests after waiting past the next poll, showing the poller does not pick
        // up a FAILED task.
        assertEquals(4, server.requests().size());
        assertEquals("FAILED", dbStatus("res/none.bin"));
    }

    @Test
    public void withoutAnOutputDirSavesUnderTheResourceRootAndHttpsTurnsHttpOnceChecksAreOff() throws Exception {
        byte[] d = LocalFileServer.bytes(5000);
        server.put("/res/d.bin", d);
        // After this call, an https CDN must be fetched over http. The success reply names the
        // http base, and no 109 failure may appear.
        YiFanDownloader.disableSSLCertificateCheck();
        assertTrue(YiFanDownloader.sslCertCheckDisabled);
        YiFanDownloader.initSDK(2, 0, FUNC);
        YiFanDownloader.createDownloadTask(task("res/d.bin", null, server.base().replace("http:", "https:") + "/ 1"));

        JSONObject success = awaitOne("res/d.bin", "onDownloadSuccess");
        // Without outputDir, the file must be saved under the cache folder at "GameDownResourse/"
        // plus the resource path plus ".zip".
        File saved = new File(activity.getCacheDir(), "GameDownResourse/res/d.bin.zip");
        assertEquals(saved.getPath(), new File(success.getString("fileSavePath")).getPath());
        assertEquals(server.base() + "/", success.getString("cdn"));
        assertArrayEquals(d, Files.readAllBytes(saved.toPath()));
        assertFalse(failCodes("res/d.bin").contains(109));
    }
}
