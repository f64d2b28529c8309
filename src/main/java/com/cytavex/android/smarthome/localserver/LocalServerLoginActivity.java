/*
 * Shows a screen for picking a local server: task fragments are swapped into one holder and
 * server-discovery callbacks are passed to the server list while it is visible. onCreate installs
 * a custom action bar with a title, a back button and a search button, then shows ServersFragment
 * after clearing the stack. replaceFragment records each request on fragmentStack, saving the
 * outgoing fragment's params on the previous top request before the swap. Clicks and the discovery
 * callbacks act only when the holder contains the expected fragment type, and most of the other
 * host callbacks are empty.
 */
package com.cytavex.android.smarthome.localserver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.provider.admin.server.object.AvailableServerListener;

import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

import unnamed.Account;
import unnamed.AddFoundServerRunnable;
import unnamed.ClassPredicate;
import unnamed.FragmentRequest;
import unnamed.HostCallbacks;
import unnamed.MenuOption;
import unnamed.ParamsMapper;
import unnamed.SearchProgressRunnable;
import unnamed.ServersFragment;
import unnamed.TaskFragment;

public class LocalServerLoginActivity extends ActionBarActivity implements AvailableServerListener, HostCallbacks {

	/**
	 * These views come from the custom action bar layout and are looked up in onCreate; titleView
	 * shows each title passed to setMenuOptionsAt.
	 */
	private ImageView backButton;
	private ImageView searchButton;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_localserver);

		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// add custom views
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setCustomView(R.layout.local_actionbar_login_view);
		// Passing only DISPLAY_SHOW_CUSTOM replaces every other display flag, so the bar shows
		// nothing but the custom layout.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		// These lookups depend on setCustomView having run, because getCustomView returns the
		// layout that call inflated.
		titleView = (TextView) actionBar.getCustomView().findViewById(R.id.action_title);
		backButton = (ImageView) actionBar.getCustomView().findViewById(R.id.action_back);
		searchButton = (ImageView) actionBar.getCustomView().findViewById(R.id.action_serach);

		// This call has to come after the titleView lookup, because setMenuOptionsAt writes
		// straight into titleView.
		setMenuOptionsAt(MenuOption.backSearch, R.string.local_server_servers);

		backButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);

		// show servers
		showOverlay(new FragmentRequest(ServersFragment.class), true);
	}

	/**
	 * Holds one request per overlay shown since the last clearing, newest last; the top entry's
	 * extras are refreshed from the live fragment before a new overlay is pushed.
	 */
	List<FragmentRequest> fragmentStack = new LinkedList<FragmentRequest>();  // overlaying fragments

	@Override
	public final String getSubtitle() {
		return null;
	}

	@Override
	public final Account getSession() {
		return null;
	}

	@Override
	public final Activity getActivity() {
		return this;
	}

	@Override
	public final TaskFragment getLocalServer() {
		// The holder may be empty or may contain another fragment type; every caller treats the
		// null result as having nothing to act on.
		Fragment localServerPanel_ = getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
		if (localServerPanel_ == null) return null;
		if (!(localServerPanel_ instanceof TaskFragment)) return null;

		return (TaskFragment) localServerPanel_;
	}

	@Override
	public final void showOverlay(FragmentRequest plugDefinition, boolean clearBackstack) { replaceFragment(plugDefinition, clearBackstack, null, null); }


	private synchronized void replaceFragment(FragmentRequest fragmentRequest, boolean clearBackstack, @SuppressWarnings("unused") String headerText, @SuppressWarnings("unused") Object sourceBundle) {
		// If reflective creation fails, the exception is printed and nothing is pushed or shown,
		// though any clearing or extras update above has already happened.
		try {
			// save current fragment params
			if (clearBackstack) {
				fragmentStack.clear();
			} else if (fragmentStack.size() > 0) {
				// At this point getLocalServer still returns the fragment being replaced, so its
				// current params become the earlier request's extras.
				FragmentRequest top = fragmentStack.get(fragmentStack.size() - 1);
				TaskFragment fragment = getLocalServer();
				if (fragment != null) {
					top.extras = (fragment.getParams());
				}
			}

			// create target fragment
			TaskFragment target = (TaskFragment) fragmentRequest.targetClass.newInstance();
			// The new fragment receives its request params, then this activity as host, then any
			// saved extras, all before it is attached.
			target.onParamsReady(fragmentRequest.params);
			target.init(null, this);
			target.applyParams(fragmentRequest.extras);
			fragmentStack.add(fragmentRequest);

			FragmentTransaction spec = getSupportFragmentManager().beginTransaction();
			spec.replace(R.id.fragment_holder, target);
			// commit is asynchronous, so getLocalServer can still return the previous fragment
			// until the transaction runs.
			spec.commit();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void setLoading(boolean value) { }

	@Override
	public final void setBusy(boolean isBusy, @SuppressWarnings("unused") String source) { }

	@Override
	public final void showProgress() { }

	@Override
	public final void hideProgress() { }

	@Override
	public final void hideKeyboard() { }

	@Override
	public final EnumSet<MenuOption> getMenuOptions() { return EnumSet.noneOf(MenuOption.class); }

	/**
	 * Applies only the title, setting both the activity title and the custom title view.
	 */
	@Override
	public final void setMenuOptionsAt(EnumSet<MenuOption> options, int titleId) {
		setTitle(titleId);

		titleView.setText(titleId);
	}

	@Override
	public final void setTitle2(int titleId) { }


	@Override
	public final void setMenuOptions(EnumSet<MenuOption> options) { }

	@Override
	public final void showMenuOption(MenuOption option) { }

	@Override
	public final void hideMenuOption(MenuOption option) { }

	/**
	 * Clicks do nothing while the holder has no TaskFragment; otherwise they are forwarded to that
	 * fragment as menu options.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			TaskFragment local = getLocalServer();
			if (local != null) {
				// R ids are not constants in this build, so they are compared one by one.
				if (v.getId() == R.id.action_back) {
					// Back is passed on only when the fragment reports that it is not cancellable.
					if (!local.isCancellable())
						local.onMenuOption(MenuOption.LEFT_BACK);
				} else if (v.getId() == R.id.action_serach) {
					local.onMenuOption(MenuOption.OPTION_SEARCH);
				}
			}

		}
	};

	@Override
	public final void setSubtitle(String subtitle) { }

	@Override
	public final void setHeader(String subtitle) { }

	@Override
	public final void clearBackStack() { }

	@Override
	public final void navigateTo(ParamsMapper params) { }

	@Override
	public final void showFragment(ClassPredicate targetClass) { }

	@Override
	public final void putExtra(String paramName, Object paramValue) { }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A found address reaches only a visible ServersFragment and is handed to runOnUiThread, which
	 * runs the task at once on the UI thread and posts it from any other thread; progressServer
	 * takes the same path.
	 */
	@Override
	public void foundServer(String ip) {
		TaskFragment taskFragment = getLocalServer();
		if (taskFragment == null) return;

		if (!(taskFragment instanceof ServersFragment)) return;
		ServersFragment fragment = (ServersFragment) taskFragment;
		fragment.getActivity().runOnUiThread(new AddFoundServerRunnable(fragment, ip));
	}

	@Override
	public void progressServer(int progress) {
		TaskFragment taskFragment = getLocalServer();
		if (taskFragment == null) return;

		if (!(taskFragment instanceof ServersFragment)) return;
		ServersFragment fragment = (ServersFragment) taskFragment;
		fragment.getActivity().runOnUiThread(new SearchProgressRunnable(fragment, progress));
	}

	@Override
	public void serversEnded() {
		// With no servers found, the empty-result layout is made visible; otherwise the search
		// header is removed from the list and the adapter is told to redraw.
		TaskFragment taskFragment = getLocalServer();
		if (taskFragment == null) return;

		if (!(taskFragment instanceof ServersFragment)) return;
		ServersFragment fragment = (ServersFragment) taskFragment;
		if (fragment.foundServers.isEmpty()) {
			fragment.noSearchResultLayout.setVisibility(View.VISIBLE);
		} else {
			fragment.serversList.removeHeaderView(fragment.searchHeaderView);
			fragment.foundServersAdapter.notifyDataSetChanged();
		}
	}

}
