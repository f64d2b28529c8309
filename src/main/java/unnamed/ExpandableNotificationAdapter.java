/*
 * Supplies an expandable list with one group per device and, under each group, that device's log
 * entries followed by a trailing "more" row until the device is marked fully loaded. The owning
 * fragment fills devices, logsByDevice and allLoaded directly and then calls notifyDataSetChanged,
 * and every lookup keys the two maps by the group Device's id. A child position equal to the entry
 * count yields a null child, which getChildView draws as the more row. Clicking that row asks the
 * LoadMoreListener for entries starting at the time of the entry above it. Group and child views
 * are inflated anew on every call and convertView is not reused.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.DateTime;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.LogEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Notifications grouped by device
public final class ExpandableNotificationAdapter extends BaseExpandableListAdapter
{
	private Context	context;
	/**
	 * Group order. The fragment checks contains before adding, so each device appears once, in
	 * order of first appearance in the loaded result.
	 */
	public List<Device> devices = new ArrayList<Device>();
	/**
	 * Entries per device id, in arrival order. Every device in devices needs a key here, because
	 * the count and child lookups read the list directly.
	 */
	public Map<String, List<LogEntry>> logsByDevice = new HashMap<String, List<LogEntry>>();
	/**
	 * True once a device has nothing more to fetch, which removes its more row. Every device in
	 * devices needs an entry, since getChildrenCount unboxes the value.
	 */
	public Map<String, Boolean> allLoaded = new java.util.HashMap<String, Boolean>();

	final LoadMoreListener listener;

	public ExpandableNotificationAdapter(final Context context, final LoadMoreListener listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final int getGroupCount() {
		return devices.size();
	}

	@Override
	public final int getChildrenCount(final int groupPosition) {
		// Example: with 5 entries and allLoaded false, the group has 6 children, and the sixth is
		// the more row.
		if (allLoaded.get(devices.get(groupPosition).getDeviceId())) {
			return logsByDevice.get(devices.get(groupPosition).getDeviceId()).size();
		} else {
			return logsByDevice.get(devices.get(groupPosition).getDeviceId()).size() + 1;
		}
	}

	@Override
	public final Object getGroup(final int groupPosition) {
		return devices.get(groupPosition);
	}

	@Override
	public final Object getChild(final int groupPosition, final int childPosition) {

		// Any position at or past the list size is the more row. Returning null here is the marker
		// that getChildView checks for.
		if (logsByDevice.get(((Device)getGroup(groupPosition)).getDeviceId()).size() <= childPosition) {
			return null; // кнопка Больше
		} else {
			return logsByDevice.get(((Device)getGroup(groupPosition)).getDeviceId()).get(childPosition);
		}
	}

	@Override
	public final long getGroupId(final int groupPosition) {
		// Ids are plain positions, consistent with hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public final long getChildId(final int groupPosition, final int childPosition) {
		return childPosition;
	}

	@Override
	public final boolean hasStableIds() {
		return false;
	}

	@SuppressLint("InflateParams")
    @Override
	public final View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent) {

		final Device device = (Device)getGroup(groupPosition);

		// A fresh view is made on each call, so nothing from an earlier group's binding carries
		// over.
		final View v = LayoutInflater.from(context).inflate(R.layout.local_all_notification_listitem, null);

		// A null device leaves the row blank: the title and bottom line are hidden and the
		// background is removed.
		if (device == null) {
			v.findViewById(R.id.title).setVisibility(View.INVISIBLE);
			v.findViewById(R.id.bottom_line).setVisibility(View.INVISIBLE);
            // remove the background
            v.setBackground(null);
		}
		else {
            ((ImageView)v.findViewById(R.id.icon)).setImageResource(CategoryIcons.getInstance().getIcon(device.getCategory().getName()));
            ((TextView)v.findViewById(R.id.title)).setText(device.getDeviceName());

			ImageView expandView = (ImageView)v.findViewById(R.id.expand_view);
			// The arrow image follows the expansion state that the list passes in.
			if (isExpanded) {
				expandView.setImageResource(R.drawable.ic_down_dark);
			} else {
				expandView.setImageResource(R.drawable.ic_up_dark);
			}
        }

		return v;
	}

	@SuppressLint("InflateParams")
    @Override
	public final View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView, final ViewGroup parent) {

		// fill the result
		final View v = LayoutInflater.from(context).inflate(R.layout.local_notification_listitem, null);
		// Null means this position is the more row rather than an entry.
		final LogEntry en = (LogEntry)getChild(groupPosition, childPosition);

		final TextView notifyTimeView = (TextView)v.findViewById(R.id.notify_time_view);
		if (en == null) {

			v	.findViewById(R.id.notify_lyt)		.setVisibility(View.GONE);
			v	.findViewById(R.id.lyt_notify_icon)	.setVisibility(View.GONE);
			v	.findViewById(R.id.more)			.setVisibility(View.VISIBLE);

			// The more row takes the device id and timestamp from the entry just above it
			// (childPosition - 1). The next load therefore continues from the last shown entry.
			// The fragment creates groups only from entries, so each group has at least one.
			final String deviceId = ((Device)((LogEntry)getChild(groupPosition, childPosition - 1)).getLinkedObject())
					.getDeviceId();
			final long ts = ((LogEntry)getChild(groupPosition, childPosition - 1)).getDateAndTime().getTime();
			v.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public final void onClick(final View v) {
					// Asks for 20 more entries for this device, starting at that timestamp.
					listener.loadMoreDevice(deviceId, ts, 20);
				}
			});
		} else {

			final Date currentDay = new Date();

			// The label is the today or yesterday string, or else the formatted date, followed by
			// the zero-padded hour and minute. For example, 9:05 today gives "<today> / 09:05".
			if (DateTime.isSameDay(currentDay, en.getDateAndTime())) {
				notifyTimeView.setText(context.getString(R.string.local_server_today) + " / "
						+ (en.getDateAndTime().getHours() < 10 ? "0" + en.getDateAndTime().getHours() : en.getDateAndTime().getHours())
						+ ":"
						+ (en.getDateAndTime().getMinutes() < 10 ? "0" + en.getDateAndTime().getMinutes() : en.getDateAndTime().getMinutes()));
			} else if (DateTime.isYesterday(currentDay, en.getDateAndTime())) {
				notifyTimeView.setText(context.getString(R.string.local_server_yesterday) + " / "
						+ (en.getDateAndTime().getHours() < 10 ? "0" + en.getDateAndTime().getHours() : en.getDateAndTime().getHours())
						+ ":"
						+ (en.getDateAndTime().getMinutes() < 10 ? "0" + en.getDateAndTime().getMinutes() : en.getDateAndTime().getMinutes()));
			} else {
				notifyTimeView.setText(DateTime.dateFormat.format(en.getDateAndTime())
						+ " / "
						+ (en.getDateAndTime().getHours() < 10 ? "0" + en.getDateAndTime().getHours() : en.getDateAndTime().getHours())
						+ ":"
						+ (en.getDateAndTime().getMinutes() < 10 ? "0" + en.getDateAndTime().getMinutes() : en.getDateAndTime().getMinutes()));
			}

			final TextView notifyStatusView = (TextView)v.findViewById(R.id.notify_status_view);
			final ImageView devIcon = (ImageView)v.findViewById(R.id.dev_icon);
			final TextView notStatView = (TextView)v.findViewById(R.id.not_stat);

            // The formatter's result drives the optional title, a coloured oval dot, and either
            // styled or plain status text. Each field is shown only when it is non-null.
            DeviceStatus status = DeviceStatusFormatter.buildStatus(en.getState(), context, (Device) en.getLinkedObject());

			if (status.title != null) {
				notStatView.setVisibility(View.VISIBLE);
				notStatView.setText(status.title);
			} else {
				notStatView.setVisibility(View.GONE);
			}
			if (status.color != null) {
				devIcon.setVisibility(View.VISIBLE);
				final GradientDrawable bgShape = new GradientDrawable();
				bgShape.setColor(status.color);
				bgShape.setShape(GradientDrawable.OVAL);
				devIcon.setImageDrawable(bgShape);
			} else {
				devIcon.setVisibility(View.GONE);
			}

			if (status.styledText != null) {
                notifyStatusView.setText(status.styledText, TextView.BufferType.SPANNABLE);
			} else {
                notifyStatusView.setText(status.text);
			}

		}
		return v;
	}

	@Override
	public final boolean isChildSelectable(final int groupPosition, final int childPosition) {
		// Every child, including the more row, can be selected.
		return true;
	}
}
