/*
 * Tests CTLogger and the native-call switch in AndroidCommon, using NativeCalls as a record of
 * what reached the C++ side. Each test starts from an empty record with the native switch off.
 * Logging is expected to reach the native file writers only after setEnabled. Callbacks and events
 * are expected to be dropped until setNativeEnabled.
 */
package com.dalnezo.playcity.bridge;

import static org.junit.Assert.assertEquals;

import com.tencent.tmgp.qxxy.cookingcity.natives.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CTLoggerTest {

    @Before
    public void setUp() throws Exception {
        // Recorded calls from earlier tests would otherwise satisfy last() and hide a missing
        // call.
        NativeCalls.clear();
        // The switch is one-way in the game; the tests share one JVM, so it is turned back off.
        Field enabled = AndroidCommon.class.getDeclaredField("isNativeEnabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, false);
    }

    @Test
    public void logsReachTheFilesOnceEnabled() {
        // Dev lines are expected to be written only while the dev flag is on, so it is set before
        // the dev call.
        AndroidCommon.isDev = true;
        CTLogger.setEnabled();
        CTLogger.devWithTag("T", "dev line");
        CTLogger.info("info line");

        assertEquals("[T]: dev line", NativeCalls.last("AndroidCommon.DevToFile")[0]);
        assertEquals("info line", NativeCalls.last("AndroidCommon.InfoToFile")[0]);
        // A 600-character line is built to check the length cap: the test expects InfoToFile to
        // receive just 512 of the 600 characters.
        StringBuilder longLine = new StringBuilder();
        for (int i = 0; i < 600; i++) {
            longLine.append('x');
        }
        CTLogger.info(longLine.toString());
        assertEquals(512, ((String) NativeCalls.last("AndroidCommon.InfoToFile")[0]).length());
    }

    @Test
    public void eventGoesToTheInfoFileAndBugly() {
        CTLogger.setEnabled();
        // BuglyLog is the real library's; without a crash-report init it keeps the line to itself.
        CTLogger.eventWithTag("Shop", "bought");

        assertEquals("[Shop]: bought", NativeCalls.last("AndroidCommon.InfoToFile")[0]);
    }

    @Test
    public void callbacksWaitForTheNativeSide() {
        // These run before setNativeEnabled, since setUp turned it off, so nothing may be recorded
        // for either call. The same two calls after the switch must then be recorded with their
        // arguments.
        AndroidCommon.callbackCPPFunction(7, "{}");
        AndroidCommon.dispatchEvent("e", "m");
        assertEquals(0, NativeCalls.of("AndroidCommon.CallbackCPPFunction").size());
        assertEquals(0, NativeCalls.of("AndroidCommon.DispatchEvent").size());

        AndroidCommon.setNativeEnabled();
        AndroidCommon.callbackCPPFunction(7, "{}");
        AndroidCommon.dispatchEvent("e", "m");
        assertEquals(7, NativeCalls.last("AndroidCommon.CallbackCPPFunction")[0]);
        assertEquals("m", NativeCalls.last("AndroidCommon.DispatchEvent")[1]);
    }
}
