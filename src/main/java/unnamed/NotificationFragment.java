/*
 * Shows notifications for a single device as a paged flat list, or for all devices as an
 * expandable list grouped by device. onCreateView picks the visible list and creates its adapter
 * from deviceId, and init picks the matching menu. refresh2 runs one load task and, on success,
 * fills whichever adapter is in use. Later pages arrive through NotificationLoadMoreListener,
 * which writes into the same adapter fields.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.LogEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows the notifications of one device as a paged list,
 * or the notifications of all devices grouped by device.
 */
public class NotificationFragment extends TaskFragment
{
	/**
	 * Null means all-devices mode. Only onParamsReady sets it, and it must be set before
	 * onCreateView, which fixes the mode.
	 */
	String	    deviceId;

	/**
	 * Only the adapter for the chosen mode is created in onCreateView; the other one stays null.
	 */
	NotificationListAdapter	    notificationAdapter;
	ExpandableNotificationAdapter	expandableAdapter;
	private ExpandableListView	expandableList;
	View		progressView;
	TextView	emptyView;

	/**
	 * Shared by both adapters. It reads deviceId, the adapters and the progress view back from
	 * this fragment.
	 */
	LoadMoreListener loadMoreListener = new NotificationLoadMoreListener(this);

	@SuppressLint("InflateParams")
    @Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.local_fragment_notificationlist, null);

		ListView notificationListView = (ListView)view.findViewById(R.id.notification_list);
		progressView = view.findViewById(R.id.progress);
		emptyView = (TextView)view.findViewById(R.id.no_notifications_view);
		expandableList = (ExpandableListView)view.findViewById(R.id.all_notification_list);

		// Switches to the single-device flat list, hiding the grouped list.
		if (deviceId != null) { // при device
			notificationListView.setVisibility(View.VISIBLE);
			expandableList.setVisibility(View.GONE);
			notificationAdapter = new NotificationListAdapter(getActivity(), loadMoreListener);
			notificationListView.setAdapter(notificationAdapter);

		} else { // при all
			// Switches to the grouped list for all devices, hiding the flat list.
			notificationListView.setVisibility(View.GONE);
			expandableList.setVisibility(View.VISIBLE);
			expandableAdapter = new ExpandableNotificationAdapter(getActivity(), loadMoreListener);
			expandableList.setAdapter(expandableAdapter);
		}

		return view;
	}

    @Override
    public final void init(Connector connector, HostCallbacks host) {
	    super.init(connector, host);
		if (deviceId != null) {
			// The single-device mode gets back only, while the grouped mode gets the expand and
			// collapse options handled in onMenuOption.
			host.setMenuOptionsAt(MenuOption.backOnly, R.string.local_server_menu_notifications);
		} else {
			host.setMenuOptionsAt(MenuOption.menuOptionsExpand, R.string.local_server_menu_notifications);
		}
	}

	@Override
	public final void refresh2() {

		// The progress view stays visible until one of the callbacks hides it.
		showProgress();

		runTask(new LogListTask(new FutureCallback<List<LogEntry>>()
		{
			@Override
			public final void onSuccess(final List<LogEntry> result) {
				progressView.setVisibility(View.GONE);

				// The empty message depends only on this result, not on entries that the adapters
				// already hold.
				if (result.isEmpty()) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}

				if (deviceId != null) {

					// The flat list is replaced rather than appended to. A result shorter than
					// PAGE_SIZE (20) means there are no more pages, so the more row is dropped.
					notificationAdapter.entries.clear();
					notificationAdapter.entries.addAll(result);
					if (result.size() < NotificationListAdapter.PAGE_SIZE)
					{
						notificationAdapter.allLoaded = true;
					}
					notificationAdapter.notifyDataSetChanged();

				} else {

					// Entries are grouped by their linked device in result order. Nothing is
					// cleared first, so entries are added to any lists already held.
					Device d;
					for (LogEntry e : result)
					{
						d = (Device)e.getLinkedObject();
						if (!expandableAdapter.devices.contains(d))
						{ expandableAdapter.devices.add(d); }
						if (expandableAdapter.logsByDevice.containsKey(d.getDeviceId()))
						{
							expandableAdapter.logsByDevice.get(d.getDeviceId()).add(e);
						} else {
							List<LogEntry> list = new ArrayList<>();
							list.add(e);
							expandableAdapter.logsByDevice.put(d.getDeviceId(), list);
						}
					}

					// A device with fewer than 2 entries counts as fully loaded and gets no more
					// row. For example, 1 entry sets true and 3 entries set false.
					for (String deviceId : expandableAdapter.logsByDevice.keySet()) {
						if (expandableAdapter.logsByDevice.get(deviceId).size() < 2) {
							expandableAdapter.allLoaded.put(deviceId, true);
						} else {
							expandableAdapter.allLoaded.put(deviceId, false);
						}
					}

					expandableAdapter.notifyDataSetChanged();
				}

				// loaded is set only on success.
				loaded = true;
			}

			@Override
			public final void onFailure(final Throwable t) {
				progressView.setVisibility(View.GONE);
				// A failed load leaves the screen by clearing the back stack.
				getHostCallbacks().clearBackStack();
			}
		}, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), deviceId));

	}

	@Override
	public final Screen getScreen() {
		return Screen.NOTIFICATIONS;
	}

	final void showProgress() {
		progressView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onParamsReady(Map<String, String> parameters) {
		// A device id is taken only when the caller marks the request as coming from a device.
		// Otherwise deviceId stays null and the all-devices mode is used.
		if (parameters.containsKey("device_notification")) { //пришел из device
			deviceId = parameters.get("idDevice");
		}
	}

	@Override
	public final void onMenuOption(MenuOption which) {
		switch (which) {

		case LEFT_BACK:
			this	.getHostCallbacks().clearBackStack();
			break;
        case OPTION_EXPAND:
			// Expands each group, indices 0 to count - 1.
			int count = expandableAdapter.getGroupCount();
			for (int position= 1; position <= count; position++)
				expandableList.expandGroup(position - 1);
			break;
		case OPTION_COLLAPSE:
			// Collapses each group, indices 0 to count - 1.
			int countCollapse = expandableAdapter.getGroupCount();
			for (int position= 1; position <= countCollapse; position++)
				expandableList.collapseGroup(position - 1);
			break;
		default:
			break;
		}
	}

}
