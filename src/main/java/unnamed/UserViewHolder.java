/*
 * Keeps a user row's remove button, title and roles views, looked up once when the row is inflated
 * and then stored as its tag.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;

final class UserViewHolder {
    View removeButton;
    TextView titleView;
    TextView rolesView;

    public UserViewHolder(final View rowView) {
        removeButton = rowView.findViewById(R.id.remove);
        titleView = (TextView) rowView.findViewById(R.id.title);
        rolesView = (TextView) rowView.findViewById(R.id.roles);
    }

}
