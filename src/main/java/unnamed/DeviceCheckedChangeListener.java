/*
 * Forwards each check change of a device's on/off toggle to the adapter's listener as setDeviceOn,
 * with the new state and the device's getDeviceId.
 */
package unnamed;

import android.widget.CompoundButton;

import com.cytavex.android.smarthome.data.entity.Device;

final class DeviceCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

			DeviceCheckedChangeListener(DeviceExpandableAdapter adapter, Device device) {
				this.adapter = adapter;
				this.device = device;
			}

			final DeviceExpandableAdapter adapter;
			final Device device;

			@Override
			public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				adapter.listener.setDeviceOn(isChecked, device.getDeviceId());
			}
		}
