/*
 * Runs the self-update against LocalFileServer. start switches Common's static channel to toutiao
 * by reflection, publishes version.txt and 2.apk under "<package>.<channel>", and launches the
 * activity, whose start-up runs the version check. Background work is awaited by watching the
 * completed-task count of HttpUtil's private executor. Each test then compares the server's
 * request log, the downloaded bytes and the intents the activity started. The server starts before
 * any test so that its system property is set before the URL base is first read.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.tmgp.qxxy.cookingcity.server.LocalFileServer;
import com.zenratra.sdk.download.util.HttpUtil;
import com.zenratra.sdk.download.util.PathUtil;
import com.zenratra.sdk.download.util.Utils;
import com.zeus.core.api.ZeusPlatform;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The self-update on a channel that uses it (toutiao), against an update server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class YFGameUpdateManagerTest {

    // Constant.URL_BASE is read once per process, so one server serves the whole class.
    private static LocalFileServer server;

    /**
     * The 40000-byte body served as 2.apk, compared byte for byte with the downloaded file.
     */
    private static final byte[] APK = LocalFileServer.bytes(40000);

    private AppActivity activity;
    private String folder;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalFileServer();
        // Must be set before any activity starts, because the URL base is read once per process.
        System.setProperty("yfupdate.url_base", server.base() + "/resources");
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @After
    public void tearDown() throws Exception {
        // Common.currentChannel is static, so it is set back to empty to keep later tests in the
        // process off toutiao.
        setChannel("");
    }

    private static void setChannel(String channel) throws Exception {
        Field current = Common.class.getDeclaredField("currentChannel");
        current.setAccessible(true);
        current.set(null, channel);
    }

    private static long httpJobsDone() throws Exception {
        Field pool = HttpUtil.class.getDeclaredField("sExecutorService");
        pool.setAccessible(true);
        // Each finished HTTP job raises this count by one. Waiting until it passes a saved value
        // is how the tests know that a check or a download has ended.
        return ((ThreadPoolExecutor) pool.get(null)).getCompletedTaskCount();
    }

    /** Starts the game on toutiao with the server offering the given version; the check runs at start. */
    private long start(String version) throws Exception {
        setChannel("toutiao");
        // The static flags are reset so a previous test's check or download cannot count as this
        // one's.
        YFGameUpdateManager.is_need_update_ = false;
        YFGameUpdateManager.is_download_success_ = false;
        folder = "/resources/" + RuntimeEnvironment.getApplication().getPackageName() + "."
                + ZeusPlatform.getInstance().getChannelName();
        server.put(folder + "/version.txt", (version + "\n").getBytes());
        server.put(folder + "/2.apk", APK);
        // The count is taken before launch, so the wait below ends only when the check started by
        // this launch has finished.
        long done = httpJobsDone();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Deleting the download folder keeps a 2.apk or temp_apk left by an earlier test from
        // counting as already downloaded.
        Utils.deleteFile(PathUtil.getDownloadPathFile(activity));
        // Drains every intent started during launch, so later reads see only the update's intents.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        LocalFileServer.waitFor("the version check", () -> {
            try {
                return httpJobsDone() > done;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The new count becomes the baseline that awaitJobs compares against.
        return httpJobsDone();
    }

    private static void awaitJobs(long after) throws InterruptedException {
        LocalFileServer.waitFor("the download", () -> {
            try {
                return httpJobsDone() > after;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private List<String> requestsFrom(int first) {
        List<String> all = server.requests();
        // A view of the request log from index first on, so requests made during start are left
        // out.
        return all.subList(first, all.size());
    }

    @Test
    public void downloadsTheNewVersionWithARangeInstallsItAndOpensItsWebDownload() throws Exception {
        // Version "2" counts as newer than the installed app, while "1" does not, as the second
        // test shows.
        long jobs = start("2");
        assertTrue(YFGameUpdateManager.isExistNewAppVersion());
        assertTrue(Common.checkNewAppVersion());
        assertFalse(YFGameUpdateManager.isDownloadSuccess());

        int seen = server.requests().size();
        YFGameUpdateManager.DownloadWithInstall();
        awaitJobs(jobs);

        assertTrue(YFGameUpdateManager.isDownloadSuccess());
        // A download makes a plain request and then a ranged one starting at byte 0, and the file
        // saved is exactly the served APK.
        assertEquals(Arrays.asList(folder + "/2.apk", folder + "/2.apk bytes=0-"), requestsFrom(seen));
        File apk = new File(PathUtil.getDownloadPathFile(activity), "2.apk");
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the yfupdate folder through the app's file provider, not at
        // a file path.
        assertEquals("content://" + activity.getPackageName() + ".fileprovider/files/yfupdate/2.apk", install.getDataString());

        YFGameUpdateManager.DownloadWithWebview();
        // The web download opens the APK's URL on the server directly.
        assertEquals(server.base() + folder + "/2.apk", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aVersionNotAboveTheInstalledOneAnswersNoUpdate() throws Exception {
        start("1");
        int seen = server.requests().size();
        assertFalse(Common.checkNewAppVersion());
        Common.UpdateAppVersion();
        YFGameUpdateManager.DownloadWithWebview();
        assertFalse(Common.checkDownloadSuccess());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With no newer version, neither update call makes a request, starts an activity or marks
        // the download as done.
        assertEquals(0, requestsFrom(seen).size());
    }

    @Test
    public void aCompleteTempFileSucceedsWithoutAnErrorAfterwards() throws Exception {
        long jobs = start("2");
        // A temp_apk that already holds the whole APK is taken as finished. Only the first request
        // goes out and no ranged one follows, and the install intent still names 2.apk.
        Files.write(new File(PathUtil.getDownloadPathFile(activity), "temp_apk").toPath(), APK);
        int seen = server.requests().size();
        Common.UpdateAppVersion();
        awaitJobs(jobs);

        assertTrue(Common.checkDownloadSuccess());
        assertEquals(Arrays.asList(folder + "/2.apk"), requestsFrom(seen));
        assertEquals("content://" + activity.getPackageName() + ".fileprovider/files/yfupdate/2.apk",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aServerThatIgnoresTheRangeStillGivesTheWholeApk() throws Exception {
        long jobs = start("2");
        // The server then answers the ranged request with the whole body. The saved file must
        // still equal the APK, not a doubled copy. The flag is shared, so finally resets it.
        server.ignoreRange = true;
        try {
            Common.UpdateAppVersion();
            awaitJobs(jobs);
        } finally {
            server.ignoreRange = false;
        }
        assertTrue(Common.checkDownloadSuccess());
        assertArrayEquals(APK, Files.readAllBytes(new File(PathUtil.getDownloadPathFile(activity), "2.apk").toPath()));
    }
}
