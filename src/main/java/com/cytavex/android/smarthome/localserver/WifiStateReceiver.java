package com.cytavex.android.smarthome.localserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * This Receiver checks if wifi or mobile network is available
 * after the received event. When neither is available
 * the local server activity is notified.
 * 
 */
public class WifiStateReceiver extends BroadcastReceiver {

	/**
	 * Either network type being available is enough to return without notifying.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// devices without a radio of that type report no network info
		if ((wifi != null && wifi.isAvailable()) || (mobile != null && mobile.isAvailable())) {
			return;
		}
		
		// Only a LocalServerActivity context gets the callback. With any other Context this
		// receiver does nothing.
		if (context instanceof LocalServerActivity) {
			LocalServerActivity act = (LocalServerActivity) context;
			act.onNetworkUnavailable();
		}

	}

}
