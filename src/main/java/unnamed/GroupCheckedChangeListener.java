/*
 * Forwards each check change of a group's on/off toggle to the adapter's listener as setGroupOn,
 * identifying the group by getDeviceId, not getID.
 */
package unnamed;

import android.widget.CompoundButton;

import com.cytavex.android.smarthome.data.entity.DeviceGroup;

final class GroupCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

			GroupCheckedChangeListener(DeviceExpandableAdapter adapter, DeviceGroup group) {
				this.adapter = adapter;
				this.group = group;
			}

			final DeviceExpandableAdapter adapter;
			final DeviceGroup group;

			@Override
			public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				adapter.listener.setGroupOn(isChecked, group.getDeviceId());
			}
		}
