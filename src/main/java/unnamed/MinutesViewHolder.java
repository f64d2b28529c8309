/*
 * Caches one minutes cell's text and layout views for MinutesAdapter.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

final class MinutesViewHolder {

    public TextView textView;
    public LinearLayout layout;

}
