/*
 * On click, asks the adapter's listener to open the detail screen for the device, identified by
 * its getDeviceId.
 */
package unnamed;

import android.view.View;

import com.cytavex.android.smarthome.data.entity.Device;

final class DeviceDetailClickListener implements View.OnClickListener {

			DeviceDetailClickListener(DeviceExpandableAdapter adapter, Device device) {
				this.adapter = adapter;
				this.device = device;
			}

			final DeviceExpandableAdapter adapter;
			final Device device;

			@Override
			public final void onClick(View v) {
				adapter.listener.openDeviceDetail(device.getDeviceId());
			}
		}
