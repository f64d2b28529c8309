/*
 * Holds a selection row's title and remove area, found once per inflated row and kept in its tag.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;

final class SelectTemplateViewHolder {

	TextView title;
	View removeButton;

	public SelectTemplateViewHolder(View v) {
		title = (TextView) v.findViewById(R.id.title);
		removeButton = v.findViewById(R.id.lyt_remove);

	}
}
