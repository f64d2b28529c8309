/*
 * Holds a template row's title and remove button, looked up once per inflated row and reused
 * through its tag.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;

final class TemplateViewHolder {

	TextView title;
	View removeButton;

	public TemplateViewHolder(View v) {
		title = (TextView) v.findViewById(R.id.title);
		removeButton = v.findViewById(R.id.remove);

	}
}
