/*
 * Flips the stored flag for a group's getID in the map reloaded from SettingsManager, saves the
 * map back, redraws the list and tells the listener.
 */
package unnamed;

import android.view.View;

import com.cytavex.android.smarthome.data.entity.DeviceGroup;

final class GroupExpandClickListener implements View.OnClickListener {

			GroupExpandClickListener(DeviceExpandableAdapter adapter, DeviceGroup group) {
				this.adapter = adapter;
				this.group = group;
			}

			final DeviceExpandableAdapter adapter;
			final DeviceGroup group;

			@Override
			public final void onClick(View v) {
				// Reassigning the adapter's field means getGroupView reads the same map object
				// that is toggled and saved below.
				adapter.expandedStates = SettingsManager.getInstance().getCollapsed();
				// A group with no entry yet is shown expanded, so its first tap stores true (collapsed).
				if (adapter.expandedStates.containsKey(group.getID()))
					adapter.expandedStates.put(group.getID(), !adapter.expandedStates.get(group.getID()));
				else
					adapter.expandedStates.put(group.getID(), Boolean.TRUE);

				SettingsManager.getInstance().setCollapsed(adapter.expandedStates);
				adapter.notifyDataSetChanged();

				adapter.listener.onExpandChanged();
			}
		}
