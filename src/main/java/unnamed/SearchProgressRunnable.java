/*
 * Shows scan progress as a percentage in the fragment's searching text: index 0 gives 1%, 127
 * gives 51% and 253 gives 100%. Run it on the UI thread.
 */
package unnamed;

import com.cytavex.android.smarthome.R;

public final class SearchProgressRunnable implements Runnable {
	final int index;
	final ServersFragment fragment;
	

	public SearchProgressRunnable(ServersFragment fragmentServers, int i) {
		this.fragment = fragmentServers;
		this.index = i;
	}

	@Override
	public void run() {
		fragment.searchingView.setText(String.format(fragment.getString(R.string.local_server_searching), String.valueOf(index * 100 / 254 + 1)));
	}
}
