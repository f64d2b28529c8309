/*
 * Caches a notification row's child views so that recycled rows skip repeated findViewById
 * lookups. NotificationListAdapter keeps one as each row's tag.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;

final class NotificationViewHolder {

	TextView	timeView;
	TextView	statusView;
	ImageView	deviceIcon;
	TextView	notStatView;
	View		contentLayout;
	View		iconLayout;
	View		moreLayout;

	public NotificationViewHolder(final View view) {
		timeView = (TextView)view.findViewById(R.id.notify_time_view);
		statusView = (TextView)view.findViewById(R.id.notify_status_view);
		deviceIcon = (ImageView)view.findViewById(R.id.dev_icon);
		notStatView = (TextView)view.findViewById(R.id.not_stat);
		// These three layouts switch the row between entry content and the more button.
		contentLayout = view.findViewById(R.id.notify_lyt);
		iconLayout = view.findViewById(R.id.lyt_notify_icon);
		moreLayout = view.findViewById(R.id.more);
	}
}
