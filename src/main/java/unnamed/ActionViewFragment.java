/*
 * Shows a read-only summary of one action as a tappable list; tapping a row opens the matching
 * edit page, and a delete button has its own listener. Route parameters pick the action and the
 * device, scene or scene template it belongs to. refresh2 loads the action and its location in a
 * background task and, on success, builds the rows and hands them to the adapter. An action with a
 * linked device gets a different row order from a plain triggered action. The back stack is
 * cleared on load failure and on cancel.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.TriggerType;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ActionViewFragment extends TaskFragment {
	
	ActionWithParams actionWithParams;
	Location location;
	ActionListAdapter adapter;
	
	View progressView;
	
	String actionId;
	String deviceId;
	String sceneId;
	String sceneTemplateId;
	int sourceType = ActionSource.DEVICE;
	
	String linkedId;	
	
	/**
	 * Both listeners hold this fragment and read its id fields when clicked, so they see whatever
	 * onParamsReady last set.
	 */
	private ActionPageListener pageListener = new PageListener(ActionViewFragment.this);
	private View.OnClickListener deleteClickListener = new DeleteActionClickListener(ActionViewFragment.this);
	
	@Override
	public void init(Connector connector, HostCallbacks host) {
		super.init(connector, host);
		
		host.setMenuOptionsAt(MenuOption.backOnly, R.string.local_device_action_view);
	}

	@Override
	public void onParamsReady(Map<String, String> params) {
		actionId = params.get("action_id");
		deviceId = params.get("device_id");	
		sceneId = params.get("idScene");		
		sceneTemplateId = params.get("idSceneTemplate");
		linkedId = params.get("linkedId");
		// The checks run in order, so a later match wins: scene template over scene over device.
		// When none is present, the DEVICE default stays.
		if (deviceId != null) {
			sourceType = ActionSource.DEVICE;
		}
		if (sceneId != null) {
			sourceType = ActionSource.SCENE;
		}
		if (sceneTemplateId != null) {
			sourceType = ActionSource.SCENE_TEMPLATE;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.local_fragment_actionview, null);
		
		ListView list = (ListView) root.findViewById(R.id.list);
		
		adapter = new ActionListAdapter(getHostCallbacks().getActivity(), pageListener);
		list.setAdapter(adapter);
		
		View deleteButton = root.findViewById(R.id.delete);
		deleteButton.setOnClickListener(deleteClickListener);
		
		progressView = root.findViewById(R.id.progress);
		
		return root;
	}

	@Override
	public void refresh2() {
		// Needs progressView from onCreateView, so refresh2 must run after the view is created.
		showProgress();

		String sourceId = null;
		switch (sourceType) {

		case ActionSource.DEVICE:
			sourceId = deviceId;
			break;

		case ActionSource.SCENE:
			sourceId = sceneId;
			break;

		case ActionSource.SCENE_TEMPLATE:
			sourceId = sceneTemplateId;
			break;			
		}		
		
		runTask(new LoadDetailsTask(new FutureCallback<DetailsHolder>() {

			@Override
			public void onSuccess(DetailsHolder result) {
				progressView.setVisibility(View.GONE);
				
				location = result.location;
				actionWithParams = result.params;
				
				Context context = getHostCallbacks().getActivity();
				List<ActionListItem> items = new LinkedList<ActionListItem>();
				// linkedId alone chooses which row layout is built, and rows appear in the order
				// they are added here.
				if (linkedId != null) {
					// Linked action: trigger device state, linked device, then the action itself
					items.add(new ActionListItem(ItemType.PAGE_TYPE,
							context.getString(ActionTypeRegistry.getInstance()
									.findActionType(ActionType.DUMMY_IF_STATE_THEN.toString()).caption)));
					// Each device whose id equals the trigger device_id adds a row showing the
					// state caption; no match adds none.
					for (Device device : location.getAllDevices()) {
						if (device.getDeviceId().equals(actionWithParams.getTriggerParams().get("device_id"))) {
							items.add(new ActionListItem(ItemType.DEVICE_STATE_LINKED,
									context.getString(StateTypeRegistry.getInstance()
											.findStateType(actionWithParams.getTriggerParams().get("device_state_name_key")).caption)));
						}
					}
					for (Device device : location.getAllDevices()) {
						if (device.getDeviceId().equals(linkedId)) {
							items.add(new ActionListItem(ItemType.DEVICE_LINKED, device.getDeviceName(),
									CategoryIcons.getInstance().getIcon(device.getCategory().getName())));
						}
					}
					items.add(new ActionListItem(ItemType.LINKED_TYPE,
							context.getString(ActionTypeRegistry.getInstance()
									.findActionType(actionWithParams.getAction().getType().toString()).caption)));
					ActionListItem.addSummaryItems(actionWithParams, context, items);
				} else {
					items.add(new ActionListItem(ItemType.PAGE_TYPE,
							context.getString(ActionTypeRegistry.getInstance()
									.findActionType(actionWithParams.getAction().getType().toString()).caption)));
					// Summary rows sit between the action type row and the trigger row, so the
					// trigger row's position depends on how many summary rows the action produces.
					ActionListItem.addSummaryItems(actionWithParams, context, items);
					items.add(new ActionListItem(ItemType.TRIGGER,
							context.getString(TriggerTypeRegistry.getInstance()
									.findTriggerType(actionWithParams.getAction().getTrigger().toString()).caption)));
					// For a state trigger, each matching device adds its device row followed by
					// its state row.
					if (actionWithParams.getAction().getTrigger() == TriggerType.ON_STATE) {
						for (Device device : location.getAllDevices()) {
							if (device.getDeviceId().equals(actionWithParams.getTriggerParams().get("device_id"))) {
								items.add(new ActionListItem(ItemType.TRIGGER_DEVICE, device.getDeviceName(),
										CategoryIcons.getInstance().getIcon(device.getCategory().getName())));
								items.add(new ActionListItem(ItemType.DEVICE_STATE,
										context.getString(StateTypeRegistry.getInstance()
												.findStateType(actionWithParams.getTriggerParams().get("device_state_name_key")).caption)));
							}
						}
					}
					// ONCE_AT gets a time row and then a date row, while REPEAT_AT gets only the
					// time row.
					if (actionWithParams.getAction().getTrigger() == TriggerType.ONCE_AT
							|| actionWithParams.getAction().getTrigger() == TriggerType.REPEAT_AT) {
						items.add(new ActionListItem(ItemType.TIME, actionWithParams.getTriggerParams().get("time")));
					}
					if (actionWithParams.getAction().getTrigger() == TriggerType.ONCE_AT) {
						items.add(new ActionListItem(ItemType.DATE, actionWithParams.getTriggerParams().get("date")));
					}
				}
				// A new list is assigned instead of changing the adapter's list in place, and
				// notifyDataSetChanged then makes the ListView rebind every row.
				adapter.items = new LinkedList<ActionListItem>(items);
				adapter.notifyDataSetChanged();
				
				// The inherited loaded flag is set only after rows are shown; a failure leaves it
				// unchanged.
				loaded = true;				
			}

			@Override
			public void onFailure(Throwable arg0) {
				// On failure the screen is left by clearing the back stack rather than showing an
				// error.
				progressView.setVisibility(View.GONE);
				getHostCallbacks().clearBackStack();
			}
		}, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), sourceId, actionId, sourceType, deviceId));
	}

	@Override
	public boolean isCancellable() {
		// Cancelling leaves this screen by clearing the whole back stack and always reports the
		// fragment as cancellable.
		getHostCallbacks().clearBackStack();
		return true;
	}

	@Override
	public void onMenuOption(MenuOption option) {
	}
	
	void showProgress() {
		progressView.setVisibility(View.VISIBLE);
	}
}
