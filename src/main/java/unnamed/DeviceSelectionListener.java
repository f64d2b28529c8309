/*
 * Adds or removes the device's getDeviceId in the adapter's shared selectedIds set to match the
 * new check state, then tells the listener that the selection changed.
 */
package unnamed;

import android.widget.CompoundButton;

import com.cytavex.android.smarthome.data.entity.Device;

final class DeviceSelectionListener implements CompoundButton.OnCheckedChangeListener {

			DeviceSelectionListener(DeviceExpandableAdapter adapter, Device device) {
				this.adapter = adapter;
				this.device = device;
			}

			final DeviceExpandableAdapter adapter;
			final Device device;

			@Override
			public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					adapter.selectedIds.add(device.getDeviceId());
				else
					adapter.selectedIds.remove(device.getDeviceId());

				adapter.listener.onSelectionChanged();
			}
		}
