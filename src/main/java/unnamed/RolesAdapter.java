/*
 * Adapter for the role list that keeps its items in the public roles list instead of
 * ArrayAdapter's own storage; getCount and getItem read only that list. RolesFragment replaces the
 * list's contents and then calls notifyDataSetChanged. Each row forwards taps to the RoleListener
 * given at construction.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.admin.Role;

import java.util.LinkedList;
import java.util.List;

public final class RolesAdapter extends ArrayAdapter {
	public List<Role> roles = new LinkedList<Role>();
	
	@Override
	public Object getItem(int position) {
		return getRole(position);
	}

	private Role getRole(int position) {
		return roles.get(position);
	}
	RoleListener listener;
	
	public RolesAdapter(Context context, RoleListener features) {
		super(context, R.layout.local_roles_list_item);
		this.listener = features;
	}
	
	@Override
	public int getCount() {
		return roles.size();
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			view = layoutInflater.inflate(R.layout.local_roles_list_item, null);
			RoleViewHolder holder = new RoleViewHolder(view);
			view.setTag(holder);
		}
		// Recycled rows keep their holder in the tag, so only newly inflated rows pay for the view
		// lookups.
		RoleViewHolder holder = (RoleViewHolder) view.getTag();
		final Role role = getRole(position);
		// Both listeners are rebuilt on each bind so that a recycled row reports the role it now
		// shows, not an earlier one.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onRoleSelected(role);
			}
		});
		holder.removeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onRoleRemoveRequested(role);
			}
		});
		holder.titleView.setText(role.getName());
		return view;
	}
}
