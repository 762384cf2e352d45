/*
 * Turns incoming cloud messages into status-bar notifications. onHandleIntent runs on the
 * IntentService worker thread, keeps only ordinary messages that carry extras, hands them to
 * sendNotification and then releases the wake lock held by the broadcast receiver.
 * sendNotification parses the jsonData extra, picks an icon and a target activity, posts the
 * notification under a static id that cycles from 1 to MAX_NOTIFICATION, and briefly wakes the
 * screen.
 */
package com.dravibex.gcm;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.dravibex.library.AndroidHelper;
import com.dravibex.library.SDKDebug;
import com.dravibex.online.R;

import java.util.List;

public class GCMIntentService extends IntentService {
    /**
     * Meta-data key whose value names the drawable used as the small icon.
     */
    private static final String META_DATA_ICON = "com.dravibex.gcm.resource.icon";
    
    /**
     * Static, so it is shared by every instance in the process; it stays in 1..MAX_NOTIFICATION,
     * so with the limit 5, after id 5 is used it becomes 6 and is reset to 1, and the sixth
     * message replaces the first.
     */
    public static int NOTIFICATION_ID = 1;  
    /**
     * Activity loaded by name through Class.forName and opened on tap when this package has a
     * running task.
     */
    private static final String NOTIFICATION_ACTIVITY = "com.dravibex.activities.UserActivity";
    private int MAX_NOTIFICATION = 5;
        
    NotificationCompat.Builder builder;

    /**
     * Android creates services through a public no-argument constructor.
     */
    public GCMIntentService() {
    	super("GcmIntentService");
    }

    public GCMIntentService(String name) {
        super(name);
        SDKDebug.e("VTC-SDK", "GCMIntentService HERE");       
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
    	SDKDebug.e("VTC-SDK", "GCMIntentService onHandleIntent HERE");
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

		String messageType = gcm.getMessageType(intent);
        
        // Send-error and deleted message types, and messages without extras, produce no
        // notification.
        if (!extras.isEmpty()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				sendNotification(extras);
			}
        }
        
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(Bundle extras) {
        try {        	
        	// If the jsonData extra is absent, Gson returns null and reading alert throws, which
        	// the catch below only logs.
        	String jsonData = extras.getString("jsonData");
        	
        	Gson gson = new Gson();
        	GCMJsonData gcmJsonData = gson.fromJson(jsonData, GCMJsonData.class);
        	
			String message = gcmJsonData.alert;      

			String logo = AndroidHelper.getMetaData(this, META_DATA_ICON);
			// A result of -1 means the name did not resolve to a drawable in R.drawable.
			int logoId = AndroidHelper.getResId(logo, R.drawable.class);
			
			if(logoId == -1)
			{
				logoId = R.drawable.logo_vtc_small;				
			}
			
			Intent notificationIntent = new Intent(this, Class.forName(NOTIFICATION_ACTIVITY));

			PackageManager pm = getPackageManager();
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			// Looks for the first task whose top activity belongs to this package; the class name
			// found only acts as a flag that such a task exists.
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
			String currentActivityName = "";
	
			for (ActivityManager.RunningTaskInfo runningTaskInfo : taskInfo) {
				if (runningTaskInfo.topActivity.getPackageName().equalsIgnoreCase(getApplicationContext().getPackageName())) {
					currentActivityName = runningTaskInfo.topActivity.getClassName();
					break;
				}
			};
			
			// App not in the foreground: open its launcher activity instead
			if(currentActivityName.isEmpty())
			{
				notificationIntent = pm.getLaunchIntentForPackage(getApplicationContext().getPackageName());
			}
			
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 4325376);
			
			// Auto-cancel removes the notification when tapped; BigTextStyle shows the whole alert
			// when expanded, while setContentText supplies the collapsed line.
			Notification notification = new NotificationCompat.Builder(this).setSmallIcon(logoId)
				.setContentTitle(getString(R.string.app_name))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentText(message)
				.setContentIntent(contentIntent)
				.setAutoCancel(true).build();					

            // The flags are OR-ed onto the already built Notification, so they still apply when
            // notify posts it.
            notification.defaults |= Notification.DEFAULT_ALL;    
            notification.defaults |= Notification.DEFAULT_VIBRATE;  
            notification.defaults |= Notification.DEFAULT_SOUND;  

			NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			// Posting with an id that is still shown replaces that notification rather than adding
			// another.
			mNotificationManager.notify(NOTIFICATION_ID, notification);
			
			NOTIFICATION_ID++;
			
			if(NOTIFICATION_ID > MAX_NOTIFICATION)
			{
				NOTIFICATION_ID = 1;
			}
			
            PowerManager powerManagement = (PowerManager) getSystemService(Context.POWER_SERVICE);
            
            // Turns the screen on; the lock is released by the one-second timeout given to
            // acquire.
            PowerManager.WakeLock wl = powerManagement.newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
            
            wl.acquire(1000L);
            
        }
        catch(Exception e)
        {
        	// On any failure nothing is posted, the id is not advanced and no wake lock is taken.
        	SDKDebug.e("Send notification error", e);
        }
    }  
}
