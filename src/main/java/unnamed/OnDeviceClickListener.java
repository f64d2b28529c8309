/*
 * Receives the device whose list row was tapped.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Device;

public interface OnDeviceClickListener {
    void onDeviceSelected(Device device);
}
