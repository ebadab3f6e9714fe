/*
 * Turns a JSON description into an alarm that later broadcasts the notification fields to
 * GameBroadcastReceiver, and cancels such alarms by id. Both methods build an intent for the same
 * component with the id as the request code; that is how cancelNotify finds the PendingIntent that
 * alarmNotify made.
 */
package org.cocos2dx.cpp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Schedules a local notification: an alarm whose PendingIntent broadcasts to GameBroadcastReceiver,
 * which posts it through GameNotification. The notification id is also the PendingIntent's
 * request code, so each id has one alarm; scheduling an id again replaces its alarm.
 */
public class GameAlarmManager {

	public static final String TAG = "--java--alarm-m-";

	/**
	 * json: id, packageName, ticker, title, text, triggerOffset (seconds from now), is_elapsed
	 * (ELAPSED_REALTIME clock, else RTC), is_wakeup (wake the device). time_type and time_data are
	 * not used: no caller defines them.
	 */
	public static void alarmNotify(Context ctx, String json) throws JSONException {
		JSONObject jo = new JSONObject(json);
		// id and triggerOffset are required; if either is missing, JSONException is thrown and no
		// alarm is set.
		int id = jo.getInt("id");
		// Converts seconds to milliseconds, so triggerOffset 60 gives 60000. A zero or negative
		// offset puts the trigger in the past, and the alarm fires at once.
		long offsetMillis = jo.getLong("triggerOffset") * 1000L;
		// A missing flag defaults to false, so an alarm without is_elapsed uses the RTC wall
		// clock, and one without is_wakeup does not wake the device.
		boolean isElapsed = jo.optBoolean("is_elapsed", false);
		boolean isWakeup = jo.optBoolean("is_wakeup", false);

		Intent intent = new Intent(ctx, GameBroadcastReceiver.class);
		intent.putExtra("id", id);
		intent.putExtra("packageName", jo.optString("packageName"));
		intent.putExtra("ticker", jo.optString("ticker"));
		intent.putExtra("title", jo.optString("title"));
		intent.putExtra("text", jo.optString("text"));
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent for this id.
		// FLAG_IMMUTABLE is required on Android 12 and later.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		int type;
		long triggerAt;
		if (isElapsed) {
			type = isWakeup ? AlarmManager.ELAPSED_REALTIME_WAKEUP : AlarmManager.ELAPSED_REALTIME;
			// Elapsed time counts from boot and keeps running during sleep, so wall-clock changes
			// do not move this alarm.
			triggerAt = SystemClock.elapsedRealtime() + offsetMillis;
		} else {
			type = isWakeup ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
			triggerAt = System.currentTimeMillis() + offsetMillis;
		}

		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// Inexact: the system may deliver it somewhat later, and no exact-alarm permission is needed.
		alarmManager.set(type, triggerAt, pendingIntent);
		Log.d(TAG, "-----java-----alarmNotify id " + id + " type " + type + " at " + triggerAt);
	}

	/**
	 * Cancels the alarm of this id, if one is pending. A notification already shown stays.
	 */
	public static void cancelNotify(Context ctx, int id) {
		// No extras are needed here, because PendingIntent matching ignores extras. The same
		// component and request code find the PendingIntent that alarmNotify made.
		Intent intent = new Intent(ctx, GameBroadcastReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, id, intent,
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if (pendingIntent == null) {
			Log.d(TAG, "-----java-----cancelNotify no alarm for id " + id);
			return;
		}
		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		// Cancelling the PendingIntent as well makes a later FLAG_NO_CREATE lookup for this id
		// return null.
		pendingIntent.cancel();
		Log.d(TAG, "-----java-----cancelNotify id " + id);
	}
}
