/*
 * Keeps a progress notification in step with download broadcasts. onCreate creates the channel and
 * registers the receiver. Each broadcast either redraws the notification under one fixed id or, at
 * 100 or more, stops the service. onDestroy unregisters the receiver and cancels the notification.
 * All work happens in the broadcasts on the main thread; starting the service does nothing more
 * than create it.
 */
package com.zenratra.sdk.download.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

/**
 * 升级包下载进度通知. Started by UpdateManagerImpl before a download; listens for the
 * "teprinciple.update" broadcast that DownloadUtil sends ({progress: 0-100, title: file name}),
 * shows it as a progress notification, and stops itself at 100, removing the notification.
 */
public class UpdateAppService extends Service {

    private static final String ACTION_UPDATE = "teprinciple.update";
    private static final String CHANNEL_ID = "yfupdate_download";
    /**
     * A single fixed id, so each update replaces the same notification instead of adding a new
     * one.
     */
    private static final int NOTIFICATION_ID = 10010;

    private NotificationManager notificationManager;

    private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra("progress", 0);
            String title = intent.getStringExtra("title");
            LogUtils.d("UpdateAppService progress: " + progress);
            // At 100 the service stops instead of drawing a full bar, and onDestroy then removes
            // the notification. A broadcast without the extra reads as 0.
            if (progress >= 100) {
                stopSelf();
                return;
            }
            showProgress(title, progress);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; below it the builder takes no channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "App update",
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        IntentFilter filter = new IntentFilter(ACTION_UPDATE);
        // The broadcast comes from this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(progressReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(progressReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service is not restarted if it is killed. The receiver is registered once, in
        // onCreate, not once per start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // This pairs with the single registration in onCreate; unregistering a receiver that is
        // not registered throws.
        unregisterReceiver(progressReceiver);
        notificationManager.cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    private void showProgress(String title, int progress) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // The app's own icon serves as the small icon. setOnlyAlertOnce keeps repeated updates
        // silent, and setOngoing stops the user from swiping the notification away.
        builder.setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(progress + "%")
                .setProgress(100, progress, false)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
