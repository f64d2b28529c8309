/*
 * On a tap anywhere in the group's control area, inverts its on/off toggle, then sends the new
 * state to the adapter's listener with the group's getDeviceId.
 */
package unnamed;

import android.view.View;
import android.widget.ToggleButton;

import com.cytavex.android.smarthome.data.entity.DeviceGroup;

final class GroupToggleClickListener implements View.OnClickListener {

			GroupToggleClickListener(DeviceExpandableAdapter adapter, ToggleButton btnOnOff, DeviceGroup group) {
				this.adapter = adapter;
				this.btnOnOff = btnOnOff;
				this.group = group;
			}

			final DeviceExpandableAdapter adapter;
			final ToggleButton btnOnOff;
			final DeviceGroup group;

			@Override
			public final void onClick(View v) {
				boolean on = !btnOnOff.isChecked();
				btnOnOff.setChecked(on);
				adapter.listener.setGroupOn(on, group.getDeviceId());
			}
		}
