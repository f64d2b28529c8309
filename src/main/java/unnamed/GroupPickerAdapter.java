/*
 * Lists groups for the move-to-group picker, one row per DeviceGroup with its category icon and
 * name. A tapped row passes its group to the selection callback through GroupPickerClickListener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.DeviceGroup;

public final class GroupPickerAdapter extends ArrayAdapter<DeviceGroup> {
	/**
	 * Callback on item selected.
	 */
	final FutureCallback<DeviceGroup> selectionCallback;

	public GroupPickerAdapter(Context context, DeviceGroup[] objects, FutureCallback<DeviceGroup> selectionCallback) {
		super(context, R.layout.ble_select_group_item, objects);

		this.selectionCallback = selectionCallback;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		DeviceGroup group = getItem(position);

		// Recycled rows are reused; a row is inflated only when none is passed in.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).
					inflate(R.layout.ble_select_group_item, null);

		ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
		TextView txtTitle = (TextView) convertView.findViewById(R.id.name);

		// Each group needs a non-null category here, because its name picks the icon with no null
		// check.
		imgIcon.setImageResource(CategoryIcons.getInstance().getGroupIcon(group.getCategory().getName()));
		txtTitle.setText(group.getDeviceName());

		// The click listener is replaced on every bind, so a recycled row reports the group it now
		// shows.
		convertView.setOnClickListener(new GroupPickerClickListener(this, group));

		return convertView;
	}
}
