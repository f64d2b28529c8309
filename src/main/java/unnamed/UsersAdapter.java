/*
 * Renders the users list from its own users field rather than ArrayAdapter's storage. Callers
 * change users directly and then call notifyDataSetChanged. Each row shows the login and a
 * comma-separated role line, and sends row clicks and remove clicks to the UserActionListener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.google.common.base.Joiner;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.admin.Role;
import com.cytavex.android.smarthome.data.entity.admin.User;

import java.util.LinkedList;
import java.util.List;

public final class UsersAdapter extends ArrayAdapter {
    /**
     * UsersFragment changes this list in place; getCount and getItem read only this list.
     */
    public List<User> users = new LinkedList<User>();
    UserActionListener listener;

    public UsersAdapter(final Context context, final UserActionListener actionListener) {
        super(context, R.layout.local_user_list_item);
        this.listener = actionListener;
    }

    private User getUser(final int position) {
        return users.get(position);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(final int position) {
        return getUser(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View rowView, final ViewGroup parent) {
        // Only a newly inflated row gets a holder; a recycled row keeps the one in its tag.
        if (rowView == null) {
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.local_user_list_item, null);
            rowView.setTag(new UserViewHolder(rowView));
        }

        final UserViewHolder holder = (UserViewHolder) rowView.getTag();

        final User user = getUser(position);

        // Both listeners are set again on every bind, so a recycled row acts on the user it now
        // shows.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.openUser(user);
            }
        });

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.removeUser(user);
            }
        });

        holder.titleView.setText(user.getLogin());

        // For example, an admin with roles A and B shows the administrator caption followed by "A,
        // B". A non-admin with no roles shows an empty line.
        final List<String> roles = new LinkedList<String>();
        if (user.isAdmin()) {
            roles.add(getContext().getString(R.string.local_server_user_administrator));
        }

        for (final Role role : user.getRoles()) {
            roles.add(role.getName());
        }

        holder.rolesView.setText(Joiner.on(", ").join(roles));

        return rowView;
    }
}
