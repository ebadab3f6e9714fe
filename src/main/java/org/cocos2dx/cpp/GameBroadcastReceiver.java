/*
 * Receives a broadcast whose extras carry notification data: id, package name, ticker, title and
 * text. It passes these to GameNotification.doNotify only when the packageName extra names this
 * app's own package. Broadcasts without extras are logged and ignored.
 */
package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class GameBroadcastReceiver extends BroadcastReceiver {

	public static final String TAG = "GameBroadcastReceiver";
	@Override
	public void onReceive(Context ctx, Intent intent) {
		Log.v(TAG,"-----------GameBroadcastReceiver onReceive");
		if(intent != null && intent.getExtras() != null){
			Log.v(TAG,"------------GameBroadcastReceiver onReceive game_receiver");
			Bundle extras = intent.getExtras();
			// getInt gives 0 when the id extra is missing.
			int id = extras.getInt("id");
			String packageName = extras.getString("packageName");
			String tickerText = extras.getString("ticker");
			String contentTitle = extras.getString("title");
			String contentText = extras.getString("text");
			Log.v(TAG,"-----------GameBroadcastReceiver onReceive  "+ packageName);
			// A missing packageName extra makes equals(null) false, so no notification is shown.
			if(ctx.getPackageName().equals(packageName)){
				GameNotification.doNotify(ctx, packageName, tickerText, contentTitle, contentText, id);
			}
			return;
		}
		
	}
	
}
