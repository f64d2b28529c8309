package com.cytavex.android.smarthome.localserver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cytavex.android.smarthome.data.provider.ErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import unnamed.ErrorMessages;
import unnamed.ServerScreens;

@RunWith(RobolectricTestRunner.class)
public class WifiStateReceiverTest extends ServerScreens {
    /** When neither Wi-Fi nor mobile data is available, the server host tells the user. */
    @Test
    public void lostNetworkIsReported() throws Exception {
        openDeviceList();
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setAvailableStatus(false);
        shadowOf(connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)).setAvailableStatus(false);

        // The platform hands a receiver that an activity registered that activity as its context;
        // Robolectric hands the activity's base context, so the broadcast is delivered as the
        // platform delivers it.
        Intent lost = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        for (ShadowApplication.Wrapper registered : shadowOf(host.getApplication()).getRegisteredReceivers()) {
            if (registered.broadcastReceiver instanceof WifiStateReceiver && registered.intentFilter.matchAction(lost.getAction())) {
                registered.broadcastReceiver.onReceive(host, lost);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ErrorMessages.describeError(ErrorCode.NO_INTERNET), ShadowToast.getTextOfLatestToast());
    }
}
