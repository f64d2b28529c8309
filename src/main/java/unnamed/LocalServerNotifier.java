/*
 * Builds a system notification for new events of one device. createNotificationTask computes the
 * status text immediately on the caller's thread and returns a Runnable. When run, that Runnable
 * lays out a custom view, links it to the device screen and posts it under a fresh id. The icon
 * lookup needs the CategoryIcons instance to be set before the Runnable runs.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.DateTime;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.LogEntry;
import com.cytavex.android.smarthome.localserver.LocalServerActivity;

import java.util.Date;
import java.util.List;

public final class LocalServerNotifier {
	public static int notificationCounter = 0;
	
	/**
	 * Synchronized so concurrent callers never get the same id. Ids start at 1 and each
	 * notification gets a new one, so earlier notifications are not replaced.
	 */
	public static synchronized int nextNotificationId() {
		return ++notificationCounter;
	}
	
	public static Runnable createNotificationTask(final Context context, final Device device, final List<LogEntry> events) {
		DeviceStatus d;
		// A single event is formatted through the status formatter. Any other count, including an
		// empty list, collapses into a number, so 3 events give "3 " followed by the events
		// string.
		if(events.size() == 1)
			d = DeviceStatusFormatter.buildStatus(events.get(0).getState(), context, device);
		else {
			d = new DeviceStatus();
			d.text = events.size() + " " + context.getString(R.string.local_server_events);
		}
			
		final DeviceStatus status = d; 
		
		return new Runnable() {
			@Override
			public void run() {
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				
				RemoteViews notification = new RemoteViews(context.getPackageName(), R.layout.localserver_notification);
	    		notification.setImageViewResource(R.id.icon, CategoryIcons.getInstance().getIcon(device.getCategory().getName()));
	    		notification.setTextViewText(R.id.name, device.getDeviceName());

	    		if(status.styledText != null) {
	    			if(status.title != null)
	    				notification.setTextViewText(R.id.info, status.title + " (" + status.styledText + ")");
	    			else
	    				notification.setTextViewText(R.id.info, status.styledText);
	    		}
	    		
	    		// text is applied after styledText, so when both are set the plain text wins. The
	    		// title, when present, prefixes it with the value in parentheses.
	    		if(status.text != null) {
	    			if(status.title != null)
	    				notification.setTextViewText(R.id.info, status.title + " (" + status.text + ")");
	    			else
	    				notification.setTextViewText(R.id.info, status.text);
	    		}    			
	    			
	    		// The color view is made visible only when a color exists; otherwise the layout's
	    		// own visibility stays.
	    		if(status.color != null) {
	    			notification.setViewVisibility(R.id.color, View.VISIBLE);
	    			notification.setTextColor(R.id.color, status.color);
	    		}
	    		
	    		notification.setTextViewText(R.id.date, DateTime.timeFormat.format(new Date()));
	    		
	    		Intent intent = new Intent(context, LocalServerActivity.class);
	    	    intent.putExtra("com.cytavex.android.smarthome.localserver.LocalServerActivity.EXTRA_DEVICE_ID", device.getDeviceId());
	    	    // The data URI differs per device, so FLAG_CANCEL_CURRENT with request code 0
	    	    // replaces only the pending intent for the same device rather than one shared
	    	    // across devices.
	    	    intent.setData(Uri.fromParts("device", "performer:" + device.getDeviceId(), ""));

	    	    PendingIntent contentIntent = PendingIntent.getActivity(context,
	    	    			0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	    		
	    	    // DEFAULT_ALL applies the default sound, vibration and lights, and auto-cancel
	    	    // removes the notification when it is tapped.
	    	    Notification noti = new Notification.Builder(context)
	    	        .setDefaults(Notification.DEFAULT_ALL)
	    	        .setContentTitle(device.getDeviceName())
	    	        .setSmallIcon(R.drawable.ic_stat_notify_state)
	    	        .setOngoing(false)
	    	        .setAutoCancel(true)
	    	        .setContent(notification)
	    	        .setContentIntent(contentIntent)
	    	        .build();
	    	    
	    	    notificationManager.notify(nextNotificationId(), noti);
			}
		};
	}
}
