/*
 * Bridges native game code to Android notifications. addNoticfy packs the notification's text and
 * timing fields into a JSON string and hands it to GameAlarmManager.alarmNotify, and cancelNoticfy
 * forwards an id to GameAlarmManager.cancelNotify. checkNotificationEnterGame reads the launching
 * intent and reports back through the native notificationEnterGame. Every call reads
 * AppActivity._activity, so that activity must be set before any of them runs.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationManager {

	public static final String TAG = "--java--notify-m-";

	// 原生方法
	public static native void notificationEnterGame(int id);

	// 通知函数
	public static void addNoticfy(
			int notification_id,
			String title,
			String content,
			int trigger_offset,
			int time_type,
			int time_data,
			boolean is_elapsed,
			boolean is_wakeup) {
		Log.d(TAG, "-----java-----addNoticfy id-----" + notification_id);

		// The keys here are what GameAlarmManager.alarmNotify receives; ticker and text both carry
		// content. If a put throws, alarmNotify is skipped and the exception is only logged.
		JSONObject json = new JSONObject();
		try {
			json.put("id", notification_id);
			json.put("packageName", AppActivity._activity.getPackageName());
			json.put("ticker", content);
			json.put("title", title);
			json.put("text", content);
			json.put("time_type", time_type);
			json.put("time_data", time_data);
			json.put("triggerOffset", trigger_offset);
			json.put("is_elapsed", is_elapsed);
			json.put("is_wakeup", is_wakeup);
			Log.d(TAG, "-----java-----alarmNotify -----");
			GameAlarmManager.alarmNotify(AppActivity._activity, json.toString());
		} catch (JSONException e) {
			Log.d(TAG, "-----java-----JSONException -----");
			e.printStackTrace();
		}

		Log.d(TAG, "-----java-----addNoticfy ---end--");
	}

	// 取消通知
	public static void cancelNoticfy(int notification_id) {
		Log.d(TAG, "-----java-----cancelNoticfy id-----" + notification_id);
		GameAlarmManager.cancelNotify(AppActivity._activity, notification_id);
	}

	// 通过通知启动游戏
	public static void checkNotificationEnterGame(){

	    // Without the ForNotification extra this defaults to false and takes the else path; a
	    // missing NotificationId reads as 0.
	    if (AppActivity._activity.getIntent().getBooleanExtra("ForNotification", false)) {
			int id = AppActivity._activity.getIntent().getIntExtra("NotificationId",0);

			Log.d(TAG, "-----java----------FOR-NOTIFICATION-ENTER-GAME------true-----id: " + id);

			notificationEnterGame(id);
		}
		else {
			Log.d(TAG, "-----java----------FOR-NOTIFICATION-ENTER-GAME------false-----");
		}
	}
	
}
