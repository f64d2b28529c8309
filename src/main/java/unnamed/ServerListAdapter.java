/*
 * Binds ServerInfo records to list rows and routes row actions to a ServerActionListener. Counts
 * and items come from its own servers list, because getCount and getItem are overridden. Rows
 * reuse a ServerViewHolder stored as the view tag. Cloud servers show an account icon and no edit
 * or remove buttons.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cytavex.android.smarthome.R;

import java.util.ArrayList;
import java.util.List;

public final class ServerListAdapter extends ArrayAdapter {
	public List<ServerInfo> servers = new ArrayList<ServerInfo>();	
	ServerActionListener listener;

	public ServerListAdapter(Context context, ServerActionListener listener) {
		super(context, R.layout.local_scene_list_item);
		this.listener = listener;
	}

	@Override
	public Object getItem(int position) {
		return getServer(position);
	}

	@Override
	public int getCount() {
		return servers.size();
	}

	private ServerInfo getServer(int position) {
		return servers.get(position);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_scene_list_item, null);
			view.setTag(new ServerViewHolder(view));
		}

		final ServerViewHolder holder = (ServerViewHolder) view.getTag();
		final ServerInfo server = getServer(position);

		final int i = position;
		holder.titleView.setText(server.serverName);

		// Listeners are set again on every bind because a recycled row may now show a different
		// position.
		holder.removeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The row is dropped here first, then the listener is told the same position, so
				// the listener's own list must still hold the server at that index.
				servers.remove(i);
				notifyDataSetChanged();
				listener.removeServer(i);
			}
		});

		holder.editButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.editServer(server);
			}
		});
		
		// Both branches set visibility and icon, since a recycled row may carry the previous
		// server's state.
		if (server.cloudMode) {
			holder.editButton.setVisibility(View.GONE);
			holder.iconView.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.ic_cytavex_account_colored));
			holder.removeButton.setVisibility(View.GONE);
		} else {
			holder.editButton.setVisibility(View.VISIBLE);
			holder.removeButton.setVisibility(View.VISIBLE);
			holder.iconView.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.ic_local_server_colored));
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.connectServer(i);
			}
		});

		return view;
	}
} //ServerListAdapter
