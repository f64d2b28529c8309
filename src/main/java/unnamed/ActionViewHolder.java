/*
 * Caches the four views of one action row; ActionListAdapter looks them up once when it inflates
 * the row and reuses them through the view tag on every rebind.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;

final class ActionViewHolder {
    TextView nameView;
    TextView typeView;
    ImageView iconView;
    ImageView deviceIconView; 
    final ActionListAdapter owner;
    
	public ActionViewHolder(ActionListAdapter owner, View view) {
		this.owner = owner;
		nameView = (TextView) view.findViewById(R.id.name);
		typeView = (TextView) view.findViewById(R.id.type);
		iconView = (ImageView) view.findViewById(R.id.icon);
		deviceIconView = (ImageView) view.findViewById(R.id.dev_icon);
	}
}
