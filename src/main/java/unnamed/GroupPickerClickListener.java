/*
 * On a picker row tap, passes that row's group to the adapter's selection callback if one was
 * given.
 */
package unnamed;

import android.view.View;

import com.cytavex.android.smarthome.data.entity.DeviceGroup;

final class GroupPickerClickListener implements View.OnClickListener {

			GroupPickerClickListener(GroupPickerAdapter adapter, DeviceGroup group) {
				this.adapter = adapter;
				this.group = group;
			}

			final GroupPickerAdapter adapter;
			final DeviceGroup group;

			@Override
			public final void onClick(View v) {
				if (adapter.selectionCallback != null)
					adapter.selectionCallback.onSuccess(group);
			}
		}
