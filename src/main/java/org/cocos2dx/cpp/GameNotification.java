/*
 * Posts a single local notification that reopens AppActivity when tapped. On Android 8.0 and later
 * it first registers a notification channel, then builds the notification with app icons, lights,
 * sound and vibration. The caller's id serves as the notification id and as the PendingIntent
 * request code, and it is also put into the intent extras. Any exception is logged and swallowed,
 * so a failure means no notification and no error to the caller.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.huawei.ads.R;

public class GameNotification
{
	public static final String TAG = "--java--notification-";

	/**
	 * Channel used on API 26 and later; the builder and the registered channel must share this id.
	 */
	private static final String CHANNEL_ID = "cookingcity_channel_id_notification";
	public static final String PRIMARY_CHANNEL_ID = "primary_notification_channel";
	private static final int NOTIFICATION_ID = 6666;

    public static void doNotify(Context context, String packageName, String ticker, String title, String text, int id) 
	{
        try {
			Log.v(TAG,"-----------GameNotification----doNotify---paramContext " + context.toString());
			Log.v(TAG,"-----------GameNotification----doNotify---packageName " + packageName);
			Log.v(TAG,"-----------GameNotification----doNotify--ticker- " + ticker);
			Log.v(TAG,"-----------GameNotification----doNotify--title- " + title);
			Log.v(TAG,"-----------GameNotification----doNotify--text- " + text);
            Log.v(TAG,"-----------GameNotification----doNotify--id- " + id);
            NotificationManager localNotificationManager = (NotificationManager)context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = null;
			// Channels exist only from API 26; older versions use the builder without a channel.
			if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O) {
                builder = new NotificationCompat.Builder(context, CHANNEL_ID);

                NotificationChannel channel = new NotificationChannel(
						CHANNEL_ID,
						"cookingcity_channel_name_notification",
						NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableVibration(true);
                localNotificationManager.createNotificationChannel(channel);
            } else {
                builder = new NotificationCompat.Builder(context);
            }

            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
            builder.setSmallIcon(R.drawable.notify);
            builder.setLights(0xff00ff00, 1000, 2000);
            builder.setTicker(ticker);
            builder.setContentTitle(title);
            builder.setContentText(text);
            builder.setAutoCancel(true);
            try {
                // Class.forName can throw, which is why this block has its own catch.
                Intent localIntent = new Intent(context, Class.forName("org.cocos2dx.cpp.AppActivity"));
                // CLEAR_TOP with SINGLE_TOP brings an existing AppActivity forward with the new
                // intent instead of stacking another copy.
                localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                localIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                localIntent.putExtra("ForNotification", true);
				localIntent.putExtra("NotificationId",id);
                // Using id as the request code keeps PendingIntents for different ids distinct;
                // FLAG_ONE_SHOT lets each be used once, and FLAG_IMMUTABLE is required when
                // targeting API 31 or later.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, id, localIntent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(pendingIntent);

                Log.v(TAG,"-----------GameNotification----build---");
                Notification notification = builder.build();
                // Defaults set on the built object replace any defaults from the builder and add
                // system sound, vibration and lights.
                notification.defaults = Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.defaults |= Notification.DEFAULT_LIGHTS;
                localNotificationManager.notify(id, notification);
				Log.v(TAG,"-----------GameNotification----done---");
            } catch (Exception ex) {
				Log.v(TAG,"-----------GameNotification----localClassNotFoundException---");
                ex.printStackTrace();
            }
        } catch (Exception ex) {
			Log.v(TAG,"-----------GameNotification----Exception---");
            ex.printStackTrace();
        }
    }

}
