/*
 * Checks that DeviceInfo reads android.os.Build fields by name, answering an empty string for a
 * name Build lacks, and that it reports the SDK level and release.
 */
package com.velraria.info;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void readsBuildFields() {
        assertEquals(Build.MODEL, DeviceInfo.getBuildField("MODEL"));
        assertEquals("", DeviceInfo.getBuildField("NO_SUCH_FIELD"));
        assertEquals(35, DeviceInfo.getSdkInt());
        assertEquals(Build.VERSION.RELEASE, DeviceInfo.getRelease());
    }
}
