/*
 * Shows the locally stored servers and can switch the same ListView into a subnet search view.
 * Stored servers are read from the activity preferences (the "EntityList" id set plus one JSON
 * value per id) into servers, and a copy goes into the ServerListAdapter. Removals and connects
 * address both lists by the same position. Adding and editing go through AddServerDialog, which
 * calls onServersChanged to reload. startSearch runs a WifiScanTask and shows found URLs under a
 * progress header; the searching flag decides whether back leaves the screen or ends the search.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.ui.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServersFragment extends TaskFragment implements ServerActionListener, ServerListListener {
	TextView searchingView;
	public RelativeLayout noSearchResultLayout;
	private TextView noServersView;
	private WifiScanTask searchTask;
	private SharedPreferences preferences;
	private ImageView newServerButton;
	private ServerListAdapter serverAdapter;
	public ArrayAdapter<String> foundServersAdapter;
	/**
	 * True from startSearch until back cancels the search; while it is set, row clicks do not
	 * connect and back stops the search.
	 */
	private boolean searching = false;
	/**
	 * Backing list of foundServersAdapter; AddFoundServerRunnable appends items to it.
	 */
	public List<String> foundServers = new ArrayList<String>();
	/**
	 * Loaded from preferences; serverAdapter.servers holds a separate list in the same order.
	 */
	private List<ServerInfo> servers = new ArrayList<ServerInfo>();
	public ListView serversList;
	public View searchHeaderView = null;
	boolean panelsVisible = false;

	LinearLayout presAccLayout, generalLayout;
	private RelativeLayout localServerLayout;
	AddServerDialog addServerDialog;



	private OnClickListener accountClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}
	};
	
	private OnClickListener localClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			hidePanels();
			new AddServerDialog(false, null, ServersFragment.this).show(getActivity().getSupportFragmentManager(), "dialog");
		}
	};

	// Slides both panels down and hides them
	private void hidePanels() {
		// Each panel moves 200 pixels down over 300 ms while its visibility becomes GONE.
		Animation generalAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 200.0f);
		generalAnimation.setDuration(300);
		generalLayout.setAnimation(generalAnimation);
		generalLayout.setVisibility(View.GONE);

		Animation presAccAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 200.0f);
		presAccAnimation.setDuration(300);
		presAccLayout.setAnimation(presAccAnimation);
		presAccLayout.setVisibility(View.GONE);

		panelsVisible = false;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.local_fragment_servers, null);

		newServerButton  = (ImageView) v.findViewById(R.id.new_server);
		newServerButton.setOnClickListener(newServerClickListener);
		noServersView = (TextView) v.findViewById(R.id.no_servers_view);
		noSearchResultLayout = (RelativeLayout) v.findViewById(R.id.no_search_result_lyt);

		v.findViewById(R.id.search_update_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startSearch();
			}
		});
		// Must be set before loadServers, which reads it; serverAdapter and noServersView must
		// also exist by then.
		preferences = getActivity().getPreferences(Context.MODE_PRIVATE);

		serverAdapter = new ServerListAdapter(getActivity(), this);
		// The adapter starts with a copy of servers, and loadServers then refills it from storage.
		serverAdapter.servers = new ArrayList<ServerInfo>(servers);
		serverAdapter.notifyDataSetChanged();
		loadServers();

		presAccLayout = (LinearLayout) v.findViewById(R.id.pres_acc_lyt);
		presAccLayout.setOnClickListener(accountClickListener);

		localServerLayout = (RelativeLayout) v.findViewById(R.id.local_server_lyt);
		localServerLayout.setOnClickListener(localClickListener);
		
		generalLayout = (LinearLayout) v.findViewById(R.id.general_lyt);
		
		serversList = (ListView) v.findViewById(R.id.servers_list);

		serversList.setAdapter(serverAdapter);

		return v;
	}

	@Override
	public void refresh2() {

	}
	
	private void loadServers() {
		servers.clear();
		Gson gson = new Gson();
		ServerInfo server;
		if (preferences.contains("EntityList")) {
			Set<String> ids = preferences.getStringSet("EntityList", null);
			if (ids != null) {
				for (String id : ids) {
					String item = preferences.getString(id, "");

					server = gson.fromJson(item, ServerInfo.class);
					servers.add(server);
				}
			}
		}

		if (servers.isEmpty()) {
			noServersView.setVisibility(View.VISIBLE);
		} else {
			noServersView.setVisibility(View.GONE);
		}

		// Clearing and refilling keeps the adapter's own list instance, so both lists share one
		// order after each load.
		serverAdapter.servers.clear();
		serverAdapter.servers.addAll(servers);
		serverAdapter.notifyDataSetChanged();
		
		loaded = true;
	}

	@Override
	public Screen getScreen() {
		return Screen.LOGIN;
	}

	private OnClickListener newServerClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			addServerDialog = new AddServerDialog(false, null, ServersFragment.this);
			addServerDialog.show(getActivity().getSupportFragmentManager(), "dialog");
		}
	};

	@Override
	public void onParamsReady(Map<String, String> params) {
	}

	@SuppressLint("InflateParams")
	@Override
	public void onMenuOption(MenuOption action) {
		switch (action) {
		case OPTION_SEARCH:
			startSearch();
			break;
		case LEFT_BACK:
			// When not searching, back leaves for LoginActivity. When searching, the scan is
			// cancelled and the stored list, menu and add button come back.
			if (!searching) {
				getActivity().finish();
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				searching = false;
				searchTask.cancel(true);
				if (servers.isEmpty()) {
					noServersView.setVisibility(View.VISIBLE);
				}
				noSearchResultLayout.setVisibility(View.GONE);
				// The menu returns to back-plus-search with the servers title.
				getHostCallbacks().setMenuOptionsAt(MenuOption.backSearch, R.string.local_server_servers);
				newServerButton.setVisibility(View.VISIBLE);
				serversList.removeHeaderView(searchHeaderView);
				// Restores the stored-server adapter that startSearch replaced.
				serversList.setAdapter(serverAdapter);
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	void startSearch() {
		// Removes the header from an earlier search, so a repeated search does not stack headers.
		serversList.removeHeaderView(searchHeaderView);
		searching = true;
		foundServers.clear();
		// Only one scan runs at a time; a new search cancels the previous task.
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		noSearchResultLayout.setVisibility(View.GONE);
		getHostCallbacks().setMenuOptionsAt(MenuOption.backOnly, R.string.local_server_searching_servers);
		newServerButton.setVisibility(View.GONE);
		noServersView.setVisibility(View.GONE);
		searchTask = new WifiScanTask();
		// WifiScanTask reads the activity from the first element of this array.
		searchTask.execute(new Activity[]{getActivity()});
		searchHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.local_item_search, null);
		searchingView = (TextView) searchHeaderView.findViewById(R.id.searching_view);
		// The adapter is cleared and the header added before setAdapter. Older platform versions
		// only accept headers added while no adapter is set.
		serversList.setAdapter(null);
		serversList.addHeaderView(searchHeaderView);
		// Backed by foundServers itself, so items appended there show after notifyDataSetChanged.
		foundServersAdapter = new ArrayAdapter<String>(getActivity(), R.layout.local_item_found_servers, R.id.server_url_view, foundServers);
		serversList.setAdapter(foundServersAdapter);
	}

	@Override
	public boolean keepOnConfigChange() {
		return super.keepOnConfigChange();
	}
	
	@Override
	public void editServer(ServerInfo server) {
		// Edit mode; the dialog rereads the stored record by server.id.
		new AddServerDialog(true, server, this).show(getActivity().getSupportFragmentManager(), "dialog");
	}

	@Override
	public void removeServer(int position) {
		// Copy the stored set: changing the instance returned by the preferences may not be saved
		Set<String> serversId = new HashSet<String>(preferences.getStringSet("EntityList", null));
		// The id must be read before the entry leaves servers; the adapter has already removed its
		// own copy at this position.
		serversId.remove(String.valueOf(servers.get(position).id));
		SharedPreferences.Editor editor = preferences.edit();
		editor.putStringSet("EntityList", serversId);
		editor.commit();
		servers.remove(position);
	}

	@Override
	public void onServersChanged() {
		loadServers();
	}
	
	@Override
	public void connectServer(int position) {
		// Ignored during a search, and cloud servers are not logged in here. Local ones start a
		// LoginTask with their stored name, address and credentials.
		if (!searching) {
			ServerInfo server = servers.get(position);
			if (!server.cloudMode) {
				new LoginTask(getActivity(), server.serverName, server.ip, server.login, server.password).execute();
			}
		}
	}
}
