/*
 * Appends a found server URL to the fragment's list, hides the no-result panel and refreshes the
 * list adapter; run it on the UI thread.
 */
package unnamed;

import android.view.View;

public final class AddFoundServerRunnable implements Runnable {
	final String serverUrl;
	final ServersFragment fragment;

	public AddFoundServerRunnable(ServersFragment fragment, String server_url) {
		this.fragment = fragment;
		this.serverUrl = server_url;
	}

	@Override
	public void run() {
		fragment.noSearchResultLayout.setVisibility(View.GONE);
		fragment.foundServers.add(serverUrl);
		fragment.foundServersAdapter.notifyDataSetChanged();
	}
}
