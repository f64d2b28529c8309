/*
 * On click, asks the adapter's listener to open the group's detail screen, passing the group's
 * getDeviceId.
 */
package unnamed;

import android.view.View;

import com.cytavex.android.smarthome.data.entity.DeviceGroup;

final class GroupDetailClickListener implements View.OnClickListener {

			GroupDetailClickListener(DeviceExpandableAdapter adapter, DeviceGroup group) {
				this.adapter = adapter;
				this.group = group;
			}

			final DeviceExpandableAdapter adapter;
			final DeviceGroup group;

			@Override
			public final void onClick(View v) {
				adapter.listener.openGroupDetail(group.getDeviceId());
			}
		}
