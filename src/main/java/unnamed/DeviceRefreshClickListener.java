/*
 * Asks the adapter's listener to refresh the device, then redraws the list so the row can show the
 * spinner through isRefreshing.
 */
package unnamed;

import android.view.View;

import com.cytavex.android.smarthome.data.entity.Device;

final class DeviceRefreshClickListener implements View.OnClickListener {

			DeviceRefreshClickListener(DeviceExpandableAdapter adapter, Device device) {
				this.adapter = adapter;
				this.device = device;
			}

			final DeviceExpandableAdapter adapter;
			final Device device;

			@Override
			public final void onClick(View v) {
				adapter.listener.refreshDevice(device.getDeviceId());

				adapter.notifyDataSetChanged();
			}
		}
