/*
 * Asks the adapter's listener to refresh the group by its getDeviceId, then redraws the list so
 * the spinner state is read again.
 */
package unnamed;

import android.view.View;

import com.cytavex.android.smarthome.data.entity.DeviceGroup;

final class GroupRefreshClickListener implements View.OnClickListener {

			GroupRefreshClickListener(DeviceExpandableAdapter adapter, DeviceGroup group) {
				this.adapter = adapter;
				this.group = group;
			}

			final DeviceExpandableAdapter adapter;
			final DeviceGroup group;

			@Override
			public final void onClick(View v) {
				adapter.listener.refreshGroup(group.getDeviceId());

				adapter.notifyDataSetChanged();
			}
		}
