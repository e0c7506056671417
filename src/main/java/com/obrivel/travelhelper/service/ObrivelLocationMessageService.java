/*
 * Runs a sticky service that keeps the shared LocationMessageServiceWorker running. onCreate and
 * onStartCommand both fetch the worker singleton and initialise it in multiple-update mode only if
 * it has not yet been initiated, so repeated starts do not re-initialise it. onStartCommand also
 * registers a screen on/off receiver and makes this service the worker's notification listener.
 * Binding hands the worker out as the IBinder, and onDestroy tells it to exit.
 */
package com.obrivel.travelhelper.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import com.obrivel.travelhelper.listener.NotificationListener;
import com.obrivel.travelhelper.receivers.RebootBroadcastReceiver;
import com.obrivel.travelhelper.ui.activity.EYRSplashScreenActivity;
import com.obrivel.travelhelper.util.ObrivelLogger;

public class ObrivelLocationMessageService extends Service implements
		NotificationListener {

	/**
	 * onCreate fills serviceWorker; onBind and onDestroy fall back to LocServiceWorker only when
	 * serviceWorker is null.
	 */
	LocationMessageServiceWorker serviceWorker = null, LocServiceWorker = null;
	static final String TAG = ObrivelLocationMessageService.class.getSimpleName();

	private static final int ID_SERVICE = 101;
	private int SVC_FGND_NOTIFICATION_ID = 1;
	boolean isFirstTime = false;

	@Override
	public IBinder onBind(Intent arg0) {
		ObrivelLogger.d(TAG, "onBind");

		if (serviceWorker != null)
			return serviceWorker;
		else
			return LocServiceWorker;
	}

	@Override
	public void onCreate() {
		ObrivelLogger.d(TAG, "ObrivelLocationMessage onCreate");

		serviceWorker = LocationMessageServiceWorker.getInstance();
		if (!serviceWorker.ifInitiated())
			serviceWorker.init(LocationMessageServiceWorker.MULTIPLE_UPDATE_MODE);
	}

	private String createNotificationChannel(NotificationManager notificationManager) {
		String channelId = "my_service_channelid";
		String channelName = "My Foreground Service";
		// The channel is created with IMPORTANCE_HIGH and then lowered to IMPORTANCE_NONE before
		// it is registered. Its id is returned for building notifications. NotificationChannel
		// requires API 26.
		NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
		channel.setImportance(NotificationManager.IMPORTANCE_NONE);
		channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
		notificationManager.createNotificationChannel(channel);
		return channelId;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ObrivelLogger.d(TAG, "ObrivelLocationMessageService onStartCommand");

		Context Ctx = getApplicationContext();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

		// A receiver for screen on and off broadcasts is registered against this service each time
		// onStartCommand runs.
		RebootBroadcastReceiver mScreenReceiver = new RebootBroadcastReceiver(
				Ctx);
		registerReceiver(mScreenReceiver, intentFilter);

		serviceWorker = LocationMessageServiceWorker.getInstance();
		if (!serviceWorker.ifInitiated())
			serviceWorker.init(LocationMessageServiceWorker.MULTIPLE_UPDATE_MODE);


		// Set on every start so the worker reports to this instance's receiveNotification.
		serviceWorker.setNotificationListener(this);

		// START_STICKY asks the system to recreate the service after it is killed and call
		// onStartCommand again, possibly with a null intent.
		return START_STICKY;

	}

	/**
	 * This is not an override of onUnbind; it only forwards to super.onUnbind and logs.
	 */
	public void unBind(Intent arg0) {
		super.onUnbind(arg0);
		ObrivelLogger.d(TAG, "unBind()");
		return;
	}

	public void onDestroy() {
		super.onDestroy();
		ObrivelLogger.d(TAG, "Service onDestroy()");

		if (serviceWorker != null)
			serviceWorker.onExit();
		else if(LocServiceWorker != null){
			LocServiceWorker.onExit();
		}

	}

	public void onLowMemory() {
		super.onLowMemory();
		ObrivelLogger.d(TAG, ":onLowMemory");
	}

	// notification listener

	public void receiveNotification(int serviceId, Object data) {
		System.out.println("receiveNotification[in]"+serviceId);
		
		// Id 3 maps to a city message and id 2 to a location message; any other id leaves msg
		// null. The text is only printed to standard output.
		String msg = null;
		switch (serviceId) {

		case 3:
			msg = "City Fetched..";
			break;

		case 2:
			msg = "Location Fetched..";
			break;
		}
		System.out.println("receiveNotification[OUT]"+msg);
	}

	// notification to notification tray at top
	private void postNotification(String msg, int icon) {
		try {
			// Uses the deprecated Notification constructor and makes the service foreground under
			// SVC_FGND_NOTIFICATION_ID; any exception is logged and not rethrown.
			Notification notification = new Notification(icon, msg,
					System.currentTimeMillis());
			Intent notificationIntent = new Intent(this,
					EYRSplashScreenActivity.class);
			Bundle extras = new Bundle();
			extras.putBoolean("fromActivition", true);
			notificationIntent.putExtras(extras);
			int flags = 0;
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, flags);
			startForeground(SVC_FGND_NOTIFICATION_ID, notification);
		} catch (Exception e) {
			ObrivelLogger.e(TAG, e.getMessage());
		}

	}
}
