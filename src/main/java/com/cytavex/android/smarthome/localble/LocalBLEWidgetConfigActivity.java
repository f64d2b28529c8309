/*
 * Opens on device selection limited to the "weather" category instead of the BLE device list,
 * reusing the parent's BLE connection setup; back silences connector errors, disconnects and
 * finishes.
 */
package com.cytavex.android.smarthome.localble;

import com.cytavex.android.smarthome.data.provider.ErrorCode;

import java.util.HashMap;
import java.util.Map;

import unnamed.ErrorListener;
import unnamed.FragmentRequest;
import unnamed.SelectDeviceFragment;

public class LocalBLEWidgetConfigActivity extends LocalBLEActivity {

    @Override
    protected final void openStartScreen(String scene) {

        Map<String, String> params = new HashMap<>();
        params.put( "category",
                "weather" );
        FragmentRequest request = new FragmentRequest(SelectDeviceFragment.class, params);
        openFragment(request, true);
    }

    @Override
    public void onBackPressed() {
        if(connector != null) {
            // Errors reported after this point are ignored, so they are dropped during the
            // disconnect.
            connector.setListener(new ErrorListener() {
                @Override
                public void onError(ErrorCode code) {

                }
            });
            connector.disconnect();
        }
        finish();
    }
}
