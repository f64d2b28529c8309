/*
 * Caches the child views of a server row, so getView looks them up only once per inflated row. The
 * on/off toggle layout is hidden because server rows do not use it.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;

final class ServerViewHolder {
	TextView titleView;
	View editButton;
	ImageView iconView;
	View removeButton;
	private final View onOffLayout;

	public ServerViewHolder(View view) {
		titleView = (TextView) view.findViewById(R.id.title);
		editButton = view.findViewById(R.id.edit);
		iconView = (ImageView) view.findViewById(R.id.icon);
		removeButton = view.findViewById(R.id.remove);
		onOffLayout = view.findViewById(R.id.lyt_on_off);
		
		onOffLayout.setVisibility(View.GONE);
	}
}
