/*
 * On a tap on an edit-mode group row, asks the adapter's listener to edit that group, identified
 * by its getID.
 */
package unnamed;

import android.view.View;

import com.cytavex.android.smarthome.data.entity.DeviceGroup;

final class GroupEditClickListener implements View.OnClickListener {

			GroupEditClickListener(DeviceExpandableAdapter adapter, DeviceGroup group) {
				this.adapter = adapter;
				this.group = group;
			}

			final DeviceExpandableAdapter adapter;
			final DeviceGroup group;

			@Override
			public final void onClick(View v) {
				adapter.listener.editGroup(group.getID());
			}
		}
