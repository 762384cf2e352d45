/*
 * Shows a notification for a broadcast only when ApkInfoTool.isRunningForeground returns false;
 * the intent's string extras give the title, text, icon id and notification id, and a tap opens
 * PlatformActivity as the launcher entry.
 */
package com.privovio.zhongyaozhinu;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privovio.tool.ApkInfoTool;

public class PlatformReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (!ApkInfoTool.isRunningForeground(context)) {

			String app_name = intent.getStringExtra("app_name");
			String context_text = intent.getStringExtra("context");
			// The icon and id arrive as strings, so a missing or non-numeric value makes
			// Integer.parseInt throw NumberFormatException and no notification is posted.
			int iconId = Integer.parseInt(intent.getStringExtra("app_icon"));
			int msgid = Integer.parseInt(intent.getStringExtra("msgid"));

			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			PendingIntent restartIntent = null;
			Notification n = new Notification.Builder(context).setSmallIcon(iconId)
					.setTicker(context_text).setWhen(System.currentTimeMillis())
					.setContentTitle(app_name).setContentText(context_text).build();
			n.defaults |= Notification.DEFAULT_ALL;
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			Intent notificationIntent = new Intent(context, PlatformActivity.class);
			notificationIntent.setAction(Intent.ACTION_MAIN);
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			restartIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);
			n.contentIntent = restartIntent;
			// Reusing a msgid replaces the notification already shown under that id instead of
			// adding another.
			notificationManager.notify(msgid, n);
		}

	}
}
