/*
 * Backs the single-device flat list with entries, plus one trailing more row until allLoaded is
 * set. Rows are recycled through a NotificationViewHolder kept as the view's tag, and each bind
 * switches the row between entry content and the more button. Clicking more asks the
 * LoadMoreListener for PAGE_SIZE entries from the last entry's timestamp. The listener then
 * appends the results and sets allLoaded when a short page comes back.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.DateTime;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.LogEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class NotificationListAdapter extends ArrayAdapter
{
	/**
	 * Size of one page. A page shorter than this marks the end of the list.
	 */
	public static final Long PAGE_SIZE = 20L;
    /**
     * Set by the fragment and the listener. While false, getCount adds the more row.
     */
    public boolean allLoaded = false;
    /**
     * Filled directly by the fragment and the listener. ArrayAdapter's own item storage is not
     * used, because getCount and getItem read this list.
     */
    public List<LogEntry> entries = new ArrayList<LogEntry>();
	private Context context;
    final LoadMoreListener listener;

    public NotificationListAdapter(final Context context, final LoadMoreListener listener) {
		super(context, R.layout.local_notification_listitem);
		this.context = context;
		this.listener = listener;
	}

	public final LogEntry getEntry(final int i) {
		return entries.get(i);
	}

	@Override
	public final Object getItem(final int position) {
		return getEntry(position);
	}

	@Override
	public final int getCount() {
		// Example: 20 entries with allLoaded false give 21 rows, and the last one is the more row.
		return allLoaded ? entries.size() : entries.size() + 1;
	}

	@SuppressLint("InflateParams")
    @Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		// New rows get a holder as their tag, and recycled rows reuse theirs.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.local_notification_listitem, null);
			convertView.setTag(new NotificationViewHolder(convertView));
		}

		final NotificationViewHolder holder = (NotificationViewHolder)convertView.getTag();

		// The position one past the last entry is the more row.
		if (position == entries.size()) {  // Add button at end of list
			holder.iconLayout.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.GONE);

			holder.moreLayout.setVisibility(View.VISIBLE);
			// Every bind either sets or clears the click listener, because a recycled view may
			// still carry the more row's listener.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public final void onClick(final View v) {
					// With no entries, the request starts from timestamp 0. Otherwise it starts
					// from the last entry, which sits at position - 1.
					if (entries.size() == 0) {
                        listener.loadMoreAll(0, PAGE_SIZE);
                    } else {
                        listener.loadMoreAll(getEntry(position - 1).getDateAndTime().getTime(), PAGE_SIZE);
                    }
                }
			});
		} else {
			// Visibility is restored here because a recycled view may last have been the more row.
			holder.iconLayout.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.VISIBLE);

			holder.moreLayout.setVisibility(View.GONE);
			convertView.setOnClickListener(null);

			final LogEntry en = getEntry(position);
			final Date currentDay = new Date();

			// Same label rule as the grouped list: the today, yesterday or date prefix, then the
			// zero-padded HH:mm.
			if (DateTime.isSameDay(currentDay, en.getDateAndTime())) {
				holder.timeView.setText(context.getString(R.string.local_server_today) + " / "
						+ (en.getDateAndTime().getHours() < 10 ? "0" + en.getDateAndTime().getHours() : en.getDateAndTime().getHours())
						+ ":"
						+ (en.getDateAndTime().getMinutes() < 10 ? "0" + en.getDateAndTime().getMinutes() : en.getDateAndTime().getMinutes()));
			} else if (DateTime.isYesterday(currentDay, en.getDateAndTime())) {
				holder.timeView.setText(context.getString(R.string.local_server_yesterday) + " / "
						+ (en.getDateAndTime().getHours() < 10 ? "0" + en.getDateAndTime().getHours() : en.getDateAndTime().getHours())
						+ ":"
						+ (en.getDateAndTime().getMinutes() < 10 ? "0" + en.getDateAndTime().getMinutes() : en.getDateAndTime().getMinutes()));
			} else {
				holder.timeView.setText(DateTime.dateFormat.format(en.getDateAndTime())
						+ " / "
						+ (en.getDateAndTime().getHours() < 10 ? "0" + en.getDateAndTime().getHours() : en.getDateAndTime().getHours())
						+ ":" + (en.getDateAndTime().getMinutes() < 10 ? "0" + en.getDateAndTime().getMinutes() : en.getDateAndTime().getMinutes()));
			}

            // Status fields are applied only when non-null, and each hidden part is set to GONE so
            // that a recycled row shows nothing stale.
            DeviceStatus status = DeviceStatusFormatter.buildStatus(en.getState(), context, (Device) en.getLinkedObject());

			if (status.title != null) {
				holder.notStatView.setVisibility(View.VISIBLE);
				holder.notStatView.setText(status.title);
			} else {
				holder.notStatView.setVisibility(View.GONE);
			}
			if (status.color != null) {
				holder.deviceIcon.setVisibility(View.VISIBLE);
				final GradientDrawable bgShape = new GradientDrawable();
				bgShape.setColor(status.color);
				bgShape.setShape(GradientDrawable.OVAL);
				holder.deviceIcon.setImageDrawable(bgShape);
			} else {
				holder.deviceIcon.setVisibility(View.GONE);
			}

			if (status.styledText != null) {
                holder.statusView.setText(status.styledText, TextView.BufferType.SPANNABLE);
			} else {
                holder.statusView.setText(status.text);
			}
		}

		return convertView;
	}
}
