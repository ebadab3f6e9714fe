/*
 * Checks local notifications end to end: adding schedules an alarm, firing it posts the
 * notification, and tapping it makes the game report which notification started it. Alarms are
 * read through Robolectric's alarm shadow and fired by hand, then the main looper is idled so the
 * posted work runs. checkNotificationEnterGame reads the activity's latest intent, so each tap is
 * played with newIntent before the check.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.os.Looper;
import android.os.SystemClock;

import com.huawei.ads.R;
import com.tencent.tmgp.qxxy.cookingcity.natives.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationManagerTest {

	@Test
	public void aScheduledNotificationIsPostedAndItsTapReportsItsOwnId() {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity activity = controller.get();
		NativeCalls.clear();
		// The shadow lists alarms the code schedules and can fire them.
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));

		// Read before scheduling, so the lunch alarm must fall within one second after now plus 60
		// seconds.
		long now = ShadowSystem.currentTimeMillis();
		// Arguments include the id, title, text and delay in seconds; id 7 with its last flag set
		// uses wall-clock wake-up time.
		NotificationManager.addNoticfy(7, "Lunch", "Your soup is ready", 60, 0, 0, false, true);
		// Id 8, with its first flag set instead, uses elapsed time since boot, checked below.
		NotificationManager.addNoticfy(8, "Dinner", "Your cake is ready", 120, 0, 0, true, false);
		NotificationManager.addNoticfy(9, "Later", "Never shown", 30, 0, 0, false, false);
		// Cancelling removes the alarm, so two of the three remain.
		NotificationManager.cancelNoticfy(9);
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		// The order of scheduled alarms is not relied on; lunch is the one of type RTC_WAKEUP.
		ShadowAlarmManager.ScheduledAlarm lunch = scheduled.get(0).type == AlarmManager.RTC_WAKEUP ? scheduled.get(0) : scheduled.get(1);
		ShadowAlarmManager.ScheduledAlarm dinner = scheduled.get(0) == lunch ? scheduled.get(1) : scheduled.get(0);
		// A second of slack covers time passing between reading the clock and scheduling.
		assertTrue(Math.abs(lunch.triggerAtTime - now - 60_000) < 1000);
		assertEquals(AlarmManager.ELAPSED_REALTIME, dinner.type);
		assertTrue(Math.abs(dinner.triggerAtTime - SystemClock.elapsedRealtime() - 120_000) < 1000);

		alarms.fireAlarm(lunch);
		alarms.fireAlarm(dinner);
		// Firing only delivers the alarm broadcasts; posting happens on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		android.app.NotificationManager system = activity.getSystemService(android.app.NotificationManager.class);
		Notification posted = shadowOf(system).getNotification(7);
		assertEquals("Lunch", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your soup is ready", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.notify, posted.getSmallIcon().getResId());
		// The cancelled id 9 never posts.
		assertNull(shadowOf(system).getNotification(9));

		// Tapping a notification opens the game, which asks how it was started.
		NotificationManager.checkNotificationEnterGame();
		// Before any tap the activity's intent names no notification, so nothing is reported.
		assertNull(NativeCalls.last("NotificationManager.notificationEnterGame"));
		// Playing the saved intent of notification 8 as a new intent is the same as tapping it.
		controller.newIntent(shadowOf(shadowOf(system).getNotification(8).contentIntent).getSavedIntent());
		NotificationManager.checkNotificationEnterGame();
		assertEquals(8, NativeCalls.last("NotificationManager.notificationEnterGame")[0]);
		// A later tap on 7 replaces 8, so the check always reports the latest intent's id.
		controller.newIntent(shadowOf(posted.contentIntent).getSavedIntent());
		NotificationManager.checkNotificationEnterGame();
		assertEquals(7, NativeCalls.last("NotificationManager.notificationEnterGame")[0]);
	}
}
