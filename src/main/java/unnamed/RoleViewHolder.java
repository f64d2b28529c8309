/*
 * Holds a role row's remove button and title view, found once per inflated row and kept as that
 * row's tag.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;

final class RoleViewHolder {
		View     removeButton;
		TextView titleView;

		public RoleViewHolder(View view) {
			removeButton = view.findViewById(R.id.remove);
			titleView = (TextView) view.findViewById(R.id.title);
		}
}
