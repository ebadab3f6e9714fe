/*
 * Runs the manifest check in ManifestCheckBase.checkManifest and reads back the "* error" lines it
 * logs under the YSDK_CHECK tag. The test first registers one payment activity with the package
 * manager so that it counts as present. It then expects exactly five errors: three for the
 * activities still absent and two for permissions the manifest lacks.
 */
package com.tencent.ysdk.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MidasConfigCheckerTest {

	@Test
	public void theStartCheckLogsEachMidasEntryTheManifestLacks() {
		Context context = RuntimeEnvironment.getApplication();
		ActivityInfo wxPay = new ActivityInfo();
		wxPay.name = "com.tencent.midas.wx.APMidasWXPayActivity";
		wxPay.packageName = context.getPackageName();
		wxPay.exported = true;
		wxPay.theme = android.R.style.Theme_Translucent_NoTitleBar;
		// Registering APMidasWXPayActivity with the shadow package manager keeps it out of the
		// errors. The log is cleared afterwards so that only the check's own lines are counted.
		shadowOf(context.getPackageManager()).addOrUpdateActivity(wxPay);
		ShadowLog.clear();

		ManifestCheckBase.checkManifest();

		List<String> errors = ShadowLog.getLogsForTag("YSDK_CHECK").stream().map(l -> l.msg)
				.filter(m -> m.startsWith("* error")).collect(Collectors.toList());
		assertEquals(5, errors.size());
		// The fragments keep the check's text exactly, with no space between the class name and
		// "has not", because they are matched with contains.
		for (String missing : new String[]{"APMidasPayProxyActivityhas not", "APMidasQQWalletActivityhas not",
				"APWebJSBridgeActivityhas not", "Permission android.permission.READ_PHONE_STATE",
				"Permission android.permission.ACCESS_WIFI_STATE"}) {
			assertTrue(missing, errors.stream().anyMatch(m -> m.contains(missing)));
		}
	}
}
