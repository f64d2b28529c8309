/*
 * Builds the host addresses of the device's current Wi-Fi /24 subnet off the UI thread and returns
 * the result of IPChecker.checkListURLConnections on them. The caller passes the activity as the
 * first element of an Activity array. On completion that activity, which must be a
 * LocalServerLoginActivity, gets serversEnded.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.cytavex.android.smarthome.data.provider.admin.server.object.IPChecker;
import com.cytavex.android.smarthome.localserver.LocalServerLoginActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WifiScanTask extends AsyncTask {
	private Activity activity;
	
	@Override
	protected Object doInBackground(Object[] params) {
		activity = ((Activity[])params)[0];
		WifiManager wm = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		List<String> adrList;
		if (wm == null) {
			adrList = Collections.emptyList();
		} else {
			WifiInfo wifiinfo = wm.getConnectionInfo();
			if (wifiinfo == null) {
				adrList = Collections.emptyList();
			} else {
				int ip_info = wifiinfo.getIpAddress();
				// Takes the three lowest bytes, lowest first, as the prefix; low bytes 192, 168
				// and 1 give "192.168.1.".
				String adr_part = String.format("%d.%d.%d.", ip_info & 0xff, ip_info >> 8 & 0xff, ip_info >> 16 & 0xff);
				adrList = new ArrayList<String>();
				// Hosts 1-9 and 100-109 are listed first, then 10-99 and 110-254: 254 addresses,
				// skipping 0 and 255.
				for (int i = 1; i < 10; i++) {
					adrList.add(adr_part + String.valueOf(i));
				}
				for (int i = 100; i < 110; i++) {
					adrList.add(adr_part + String.valueOf(i));
				}
				for (int i = 10; i < 100; i++) {
					adrList.add(adr_part + String.valueOf(i));
				}
				for (int i = 110; i <= 254; i++) {
					adrList.add(adr_part + String.valueOf(i));
				}
				adrList = IPChecker.checkListURLConnections(activity, adrList);
			}
		}
		return adrList;
	}

	@Override
	protected void onPostExecute(Object follower) {
		super.onPostExecute((List) follower);
		((LocalServerLoginActivity)activity).serversEnded();
	}
	
}
