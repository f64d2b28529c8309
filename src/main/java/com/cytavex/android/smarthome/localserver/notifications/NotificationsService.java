/*
 * Polls a server session for device log entries and posts notifications for the new ones.
 * ACTION_START builds the session from intent extras, re-arms a repeating alarm that broadcasts
 * ACTION_REFRESH, and starts a check; the refresh broadcast, an interval-change broadcast and
 * connectivity changes come back through receivers registered in onCreate. Each check runs
 * checkNewEvents on a fresh thread, and that method is synchronized, so checks share
 * lastNotifiedTimes and lastCheckTime one at a time. Notifications are posted through handler, and
 * onDestroy unregisters the receivers, cancels the alarm and clears the posted notifications.
 */
package com.cytavex.android.smarthome.localserver.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;

import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.LogEntry;
import com.cytavex.android.smarthome.data.provider.admin.server.ACSServer;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.AccessControlProvider;
import unnamed.AccessPermissions;
import unnamed.DatabaseHolder;
import unnamed.LocalServerNotifier;
import unnamed.SettingsManager;

public class NotificationsService extends Service {
	
	private AlarmManager alarmManager;
	
	Handler handler;
	
	/**
	 * This static helper stops the service with an explicit intent, which leads to onDestroy.
	 */
	public static void stopNotifications(Context context)
	{
		Intent intent = new Intent(context, NotificationsService.class);
		context.stopService(intent);
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created in onCreate, which runs on the main thread, so posted notification tasks run
		// there rather than on the checking thread.
		handler = new Handler();
		registerReceiver(intervalReceiver, new IntentFilter("com.cytavex.android.smarthome.notifications.NotificationsHelper.ACTION_NOTIFY_INTERVAL_CHANGED"));
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// refreshReceiver receives the broadcast that the repeating alarm fires.
		registerReceiver(refreshReceiver, new IntentFilter(ACTION_REFRESH));
		

		String action = Service.ALARM_SERVICE;
		alarmManager = (AlarmManager) getSystemService(action);
	}

	/**
	 * session stays null until ACTION_START, and until then scheduleRefresh and startChecking
	 * return at once.
	 */
	AccessControlProvider session;
	String locationId;
	long lastCheckTime = 0;
	/**
	 * Maps each device ID to a mark in phone milliseconds; only log entries later than the mark
	 * produce a notification.
	 */
	Map<String,Long> lastNotifiedTimes = new HashMap<String, Long>();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A null intent or any other action leaves the service unchanged.
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_START.equals(action)) {
				String room = intent.getStringExtra("com.cytavex.android.smarthome.notifications.NotificationsHelper.EXTRA_SESSION_ID");
				String remoteServier = intent.getStringExtra("com.cytavex.android.smarthome.notifications.NotificationsHelper.EXTRA_IP");
				locationId = intent.getStringExtra("com.cytavex.android.smarthome.notifications.NotificationsHelper.EXTRA_LOCATION_ID");
				// connect to target session

				session = new AccessControlProvider();
				session.server = new ACSServer(this, remoteServier, null, null, session);
				session.server.linkToSession(room);
				session.accessPolicy = new AccessPermissions(session.server);
				session.busy = true;
				
				// Cancelling before scheduling ensures that a restart leaves a single alarm using
				// the current interval.
				cancelRefresh();
				scheduleRefresh();
				startChecking();
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			startChecking();
		}
	};
	
	private BroadcastReceiver intervalReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			cancelRefresh();
			scheduleRefresh();
		}
	};
	
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			
			if (activeNetInfo == null) {
				return;
			}
			
			// A check runs only after a full interval has passed since the last mark. For example,
			// with an interval of 60000 and a last check at 1000000, a broadcast at 1050000 is
			// skipped and one at 1070000 runs. The mark is set before the thread starts, so a
			// burst of broadcasts starts only one check.
			if (lastCheckTime + SettingsManager.getInstance().updateInterval < new Date().getTime()) {
				markCheckTime();
				new Thread(new Runnable() {
					@Override
					public void run() {
						checkNewEvents();
					}
				}).start();
			}
			
		}
	};
	
	private final static String ACTION_REFRESH = "com.cytavex.android.smarthome.localserver.notifications.NotificationsService.ACTION_REFRESH";
	private final static String ACTION_START = "com.cytavex.android.smarthome.localserver.notifications.NotificationsService.ACTION_START";
	
	final void scheduleRefresh() {
		
		if (session == null)
			return;
		
        Intent intent = new Intent(ACTION_REFRESH);
        // Request code 1 together with this action identifies the alarm, and FLAG_CANCEL_CURRENT
        // drops any earlier PendingIntent that matches.
        PendingIntent pendIntent = PendingIntent.getBroadcast( this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT );
        
        long interval = SettingsManager.getInstance().updateInterval;
        // The alarm first fires one interval from now and then repeats every interval, waking the
        // device if needed.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pendIntent);
	}

	final void cancelRefresh() {
        Intent intent = new Intent(ACTION_REFRESH);
        // This intent is built exactly as in scheduleRefresh, so AlarmManager.cancel matches the
        // scheduled alarm.
        PendingIntent pendIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT );
        
        alarmManager.cancel(pendIntent);
	}

	final void markCheckTime() {
		lastCheckTime = new Date().getTime();
	}

	
	final void startChecking() {
		
		if (session == null)
			return;
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				checkNewEvents();
			}
		}).start();
		
	}

	// posts a notification for every watched device that has log entries newer than the last notified one
	private synchronized void checkNewEvents() {
		try {
			if (session != null) {
				AccessControlProvider provider = session;

				Location location = provider.getLocationRepository().getLocation(locationId);
				
				List<LogEntry> categories = provider.getDeviceStateRepository().getStatesLimited(locationId, 1);
				
				// The offset converts server times into phone times. For example, a phone at
				// 1000500 and a server at 1000000 give 500, so an entry at server time 999900
				// becomes 1000400.
				long localServerOffset = new Date().getTime() - session.getDeviceStateRepository().getServerTime(locationId).getTime();
				
				List<String> zoneRepositoryAll = DatabaseHolder.getInstance().getZoneRepository().getEnabledDeviceIds();
				
				if (location != null) {
					for (Device device : location.getAllDevices()) {
						// A device seen for the first time is marked with the current time, so
						// entries older than that do not produce a notification.
						if (!lastNotifiedTimes.containsKey(device.getDeviceId())) {
							lastNotifiedTimes.put(device.getDeviceId(), new Date().getTime());
						}
					}

					List<Device> selectedDevices = new LinkedList<Device>();
					for (Device device : location.getAllDevices()) {
						// A device is watched if either its ID or its category name appears in the
						// list of enabled IDs.
						if (zoneRepositoryAll.contains(device.getDeviceId()) ||
							(device.getCategory() != null && zoneRepositoryAll.contains(device.getCategory().getName())))
						{
							selectedDevices.add(device);
						}
					}

					for (Device device : selectedDevices) {
						
						boolean hasEvent = false;
						for (LogEntry event : categories) {
							// hasEvent becomes true when any entry from the limited list links to
							// this device and is later than the device's mark.
							hasEvent |= ((Device) event.getLinkedObject()).getDeviceId().equals(device.getDeviceId()) && lastNotifiedTimes.get(device.getDeviceId()) < event.getDateAndTime().getTime() + localServerOffset;
						}

						if (hasEvent) {
							boolean newEventsExist = false;

							Long startTime = 0L;
							Long lastNotifiedTime = lastNotifiedTimes.get(device.getDeviceId());
							List<LogEntry> newEvents = new LinkedList<LogEntry>();
							// Pages of 20 entries are read from startTime, which moves to the last
							// entry's server time. The loop stops after a short page or once it
							// meets an entry at or before the mark; a full page of new entries
							// leads to one more page.
							while (!newEventsExist) {
								int pageSize = 20;
								List<LogEntry> events2 = provider.getDeviceStateRepository().getDeviceStatesPage(locationId, device.getDeviceId(), startTime, (long) pageSize);
								if (events2.size() < pageSize) {
									newEventsExist = true;
								}
								for (LogEntry event : events2) {
									if (event.getDateAndTime().getTime() + localServerOffset > lastNotifiedTime) {
										newEvents.add(event);
									} else {
										newEventsExist = true;
									}
									startTime = event.getDateAndTime().getTime();
								}
							}

							// The first collected entry's time, in phone time like every mark,
							// becomes the device's new mark.
							lastNotifiedTimes.put(device.getDeviceId(), newEvents.get(0).getDateAndTime().getTime() + localServerOffset);

							Runnable notificationTask = LocalServerNotifier.createNotificationTask(this, device, newEvents);
							// The task is built on this thread but posted to handler, so the
							// notification is shown on the main thread.
							handler.post(notificationTask);
						}
					}
				}

				// The mark is set only when the check reaches this point without an exception.
				markCheckTime();
			}
		}
		catch(Exception ex)
		{
			
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(intervalReceiver);
		unregisterReceiver(connectivityReceiver);
		unregisterReceiver(refreshReceiver);
		
		cancelRefresh();
		// This cancels notification IDs from 1 up to one below the value from nextNotificationId,
		// then resets the counter so numbering starts again.
		int lastId = LocalServerNotifier.nextNotificationId();
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		for (int i = 1; i < lastId; i++) {
			notificationManager.cancel(i);
		}
		LocalServerNotifier.notificationCounter = 0;
	}

}
