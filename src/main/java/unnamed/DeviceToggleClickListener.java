/*
 * On a tap anywhere in the device's control area, inverts its on/off toggle, then sends the new
 * state with the device's getDeviceId to the adapter's listener.
 */
package unnamed;

import android.view.View;
import android.widget.ToggleButton;

import com.cytavex.android.smarthome.data.entity.Device;

final class DeviceToggleClickListener implements View.OnClickListener {

			DeviceToggleClickListener(DeviceExpandableAdapter adapter, ToggleButton btnOnOff, Device device) {
				this.adapter = adapter;
				this.btnOnOff = btnOnOff;
				this.device = device;
			}

			final DeviceExpandableAdapter adapter;
			final ToggleButton btnOnOff;
			final Device device;

			@Override
			public final void onClick(View v) {
				boolean on = !btnOnOff.isChecked();
				btnOnOff.setChecked(on);
				adapter.listener.setDeviceOn(on, device.getDeviceId());
			}
		}
