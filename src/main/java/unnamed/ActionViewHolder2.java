/*
 * Caches the sub-views of one inflated actions-list row, so a recycled row can be rebound without
 * repeating the lookups; the adapter stores it as the row view's tag and shows, hides or fills
 * these views per position.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;

final class ActionViewHolder2 {
    final ActionsAdapter adapter;

    public View iconLayout;

    public View bottomLine;

    public View textLayout;
    public View removeLayout;

    public View removeButton;

    public TextView actionText;

    public TextView infoText;

    public ActionViewHolder2(ActionsAdapter adapter, final View view) {
        this.adapter = adapter;

        iconLayout = view.findViewById(R.id.lyt_icon);
        bottomLine = view.findViewById(R.id.bottom_line);
        textLayout = view.findViewById(R.id.text_lyt);
        removeLayout = view.findViewById(R.id.lyt_remove);
        removeButton = view.findViewById(R.id.remove);

        // These casts assume the layout declares these ids as TextViews; if it does not, a
        // ClassCastException is thrown here.
        actionText = (TextView) view.findViewById(R.id.action);
        infoText = (TextView) view.findViewById(R.id.action_info);
    }
}
