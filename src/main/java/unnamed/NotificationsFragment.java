/*
 * Shows notification settings as an expandable list. onCreateView builds the adapter, and refresh2
 * runs LoadNotificationsTask; its callback then fills the adapter and expands every group. The
 * enable-all and disable-all menu options go straight to the adapter. A failed load, and any
 * cancel, clear the host's back stack.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.R;

import java.util.Map;

/**
 * Fragment for editing system notification list.
 */
public class NotificationsFragment extends TaskFragment {
	NotificationsAdapter adapter;
	View progressView;
    ExpandableListView groupList;

	@Override
	public void init(Connector connector, HostCallbacks host) {
		super.init(connector, host);
        host.setMenuOptionsAt(MenuOption.backOptionsEnableAll, R.string.local_server_system_notifications_title);
	}
	
	@Override
	public void onParamsReady(final Map<String, String> params) {
	}

	@Override
    public void onMenuOption(final MenuOption option) {
        switch (option) {
            case OPTION_ENABLE_ALL:
                // adapter is created in onCreateView, so these options need the view to exist
                // first.
                adapter.enableAll();
                break;
            case OPTION_DISABLE_ALL:
                adapter.disableAll();
                break;
        }
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.local_fragment_setup_notifications, null);
		progressView = view.findViewById(R.id.progress);
        groupList = (ExpandableListView) view.findViewById(R.id.list);
		adapter = new NotificationsAdapter(getHostCallbacks().getActivity());
		groupList.setAdapter(adapter);
		return view;
	}

	@Override
	public void refresh2() {
		runTask(new LoadNotificationsTask(new FutureCallback<NotificationsData>() {
			@Override
			public void onSuccess(final NotificationsData data) {
				progressView.setVisibility(View.GONE);
				// Devices come from the loaded location and enabled names from the zone
				// repository, both gathered by the task.
				adapter.init(data.location.getAllDevices(), data.enabledNames);

                // Every group is opened without animation, so all device toggles show at once.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    groupList.expandGroup(i, false);
                }

                loaded = true;
			}
			
			@Override
			public void onFailure(final Throwable t) {
				getHostCallbacks().clearBackStack();
			}
		}, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity()));
	}
	
	@Override
	public boolean isCancellable() {
		// Cancelling always clears the back stack and then reports true.
		getHostCallbacks().clearBackStack();
		return true;
	}
}
