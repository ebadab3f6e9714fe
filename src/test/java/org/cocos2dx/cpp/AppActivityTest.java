package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.dalnezo.playcity.bridge.AndroidCommon;
import com.dalnezo.playcity.bridge.androidnative.AndroidNativeSchemeBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	@Test
	public void startSetsTheStaticsAndFollowsTheLifecycle() {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity activity = controller.get();

		assertSame(activity, AppActivity._activity);
		assertSame(activity, AndroidCommon.appActivity);
		assertSame(activity.getApplication(), AndroidCommon.application);
		assertNotNull(AndroidCommon.shared);
		assertTrue(AppActivity.isRunning);

		controller.pause();
		assertFalse(AppActivity.isRunning);
	}

	@Test
	public void deepLinkDataReachesTheSchemeBridge() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("scheme://host/a/b?x=1"));
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();

		assertEquals("[\"a\",\"b\"]", AndroidNativeSchemeBridge.getPathes());
		assertEquals("1", AndroidNativeSchemeBridge.getParam("x"));
		AndroidNativeSchemeBridge.clean();
		assertEquals("[]", AndroidNativeSchemeBridge.getPathes());
		assertEquals("", AndroidNativeSchemeBridge.getParam("x"));

		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("scheme://host/c?y=2")));
		assertEquals("[\"c\"]", AndroidNativeSchemeBridge.getPathes());
		assertEquals("2", AndroidNativeSchemeBridge.getParam("y"));
	}
}
