/*
 * Runs a background service whose worker thread posts a notification every five seconds. onCreate
 * starts the thread, which shares the flag field with onDestroy. onDestroy clears the flag to end
 * the loop, then starts the service again, so a new instance with a new thread follows. Each
 * notification opens PlatformActivity with the content, number and date as extras.
 */
package com.privovio.zhongyaozhinu;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class PlatformService extends Service {
	private boolean flag = true;

	private NotificationManager manager;
	private PendingIntent pi;
	private Notification notification;


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("ServiceDebug", "ExampleService-onStartCommand");
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service if it is killed while started.
		return START_STICKY;
	}

	private void notification(String content, String number, String date) {
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		notification = new Notification.Builder(getApplicationContext())
				.setSmallIcon(getApplicationInfo().icon)
				.setContentTitle(number + "发来短信").setContentText(content).build();

		// 设置使用系统默认LED灯颜色、默认音效；
		notification.defaults = Notification.DEFAULT_ALL;

		// Notification.FLAG_AUTO_CANCEL参数表示点击通知快捷栏后此Notification就清除掉了
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		Intent it = new Intent(getApplicationContext(),
				PlatformActivity.class);
		it.putExtra("content", content);
		it.putExtra("number", number);
		it.putExtra("date", date);
		pi = PendingIntent.getActivity(getApplicationContext(), 0, it, 0);

		notification.contentIntent = pi;

		// 发送通知
		manager.notify(0, notification);
	}

	private class MyThread extends Thread {

		@Override
		public void run() {
			// The flag is checked only before the sleep, so clearing it mid-sleep still lets one
			// more notification go out before the thread exits; an interrupt is only printed and
			// does not end the loop.
			while (flag) {
				System.out.println("发送请求");
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				notification("this is a test msg ", "1", "123");
				Log.d("ServiceDebug", "====================");
			}

		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		System.out.println("oncreate()");
		myThread = new MyThread();
		myThread.start();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		flag = false;
		Intent intent = new Intent();
		intent.setClass(this, PlatformService.class);
		this.startService(intent);
		super.onDestroy();
	}

	private MyThread myThread = null;
}
