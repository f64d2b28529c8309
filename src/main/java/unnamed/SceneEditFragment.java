/*
 * Scene edit screen. refresh2 loads the scene's actions and devices into a SceneDeviceListAdapter
 * shown in an expandable list, and when devices have been picked it loads those too and appends
 * them as empty groups. addDevices opens LocalDevicesFragment with a JSON filter of ids to hide,
 * and selected ids come back through onExtra and applyParams into selectedDeviceIds. Rename and
 * delete run through the menu, with mode deciding what back and configuration changes do, and
 * updateOptions trims menu options by cached scene permissions.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.google.common.util.concurrent.FutureCallback;
import com.google.gson.Gson;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.IdentifiedEntity;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.Scene;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class represents Scene Edit screen.
 */
public class SceneEditFragment extends TaskFragment {
	String sceneId;
	SceneDeviceListAdapter adapter;
	View progressView;
	private View overlayView;
	/**
	 * Stops refresh2 from opening the device picker by itself; only the presence of "wasAdd" in
	 * params matters, not its value.
	 */
	boolean wasAdded = false;
	ExpandableListView listView;

	@Override
	public void onParamsReady(Map<String, String> params) {
		this.sceneId = params.get("scene_id");
		if (params.containsKey("wasAdd")) {
			wasAdded = true;
		}
	}

	/**
	 * Ids of devices that have no available actions and are not emitters, rebuilt in refresh2.
	 * addDevices hides them from the picker along with devices already in the scene.
	 */
	List<String> filterDeviceIds = new LinkedList<String>();
	/**
	 * Null until devices are chosen; whenever it is non-null, refresh2 loads and appends those
	 * devices.
	 */
	private List<String> selectedDeviceIds;

	@Override
	public void onMenuOption(MenuOption option) {
		switch (option) {
		case OPTION_DELETE:
			showProgress();
			// Either outcome clears the back stack.
			runTask(new DeleteSceneTask(new FutureCallback() {

				@Override
				public void onSuccess(Object result) {
					getHostCallbacks().clearBackStack();
				}

				@Override
				public void onFailure(Throwable t) {
					getHostCallbacks().clearBackStack();
				}
			}, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(),
					new Scene(Location.getFakeLocation(getHostCallbacks().getSession()
							.getAccountId()), sceneId, null)));
			break;
		case OPTION_RENAME:
			getHostCallbacks().setMenuOptions(MenuOption.backOk);
			getHostCallbacks().setBusy(true, sceneName);
			overlayView.setVisibility(View.VISIBLE);
			mode = SceneMode.MODE_RENAME;
			break;
		// OK is handled in any mode. A name that is empty after trimming gets a toast; otherwise
		// the untrimmed text is kept as sceneName and saved through CreateSceneTask, so " Night "
		// keeps its spaces.
		case BTN_OK:
			String newName = getHostCallbacks().getSubtitle();
			if (newName.trim().length() > 0) {
				sceneName = newName;
				// save
				runTask(new CreateSceneTask(getSession(), getHostCallbacks().getSession(),
						getHostCallbacks().getActivity(), sceneId, newName));
				updateOptions(MenuOption.menuAddOptionsFull);
				getHostCallbacks().setSubtitle(newName);
				overlayView.setVisibility(View.GONE);
				mode = SceneMode.MODE_NORMAL;
				getHostCallbacks().hideKeyboard();
			} else {
				Toast.makeText(getHostCallbacks().getActivity(),
						R.string.name_cant_be_empty, Toast.LENGTH_SHORT).show();
			}
			break;
		case BTN_ADD:
			addDevices();
			break;
		default:
			break;
		}
	}

	/**
	 * Escapes rename mode.
	 */
	private void exitRenameMode() {
		updateOptions(MenuOption.menuAddOptionsFull);
		overlayView.setVisibility(View.GONE);
		mode = SceneMode.MODE_NORMAL;
		getHostCallbacks().hideKeyboard();
	}

	@Override
	public boolean keepOnConfigChange() {
		// A pending rename is abandoned and the fragment is kept; otherwise the base class
		// decides.
		if (mode == SceneMode.MODE_RENAME) {
			exitRenameMode();
			return true;
		}
		return super.keepOnConfigChange();
	}

	@Override
	public boolean isCancellable() {
		// Back always reports handled: it leaves rename mode if active and otherwise clears the
		// back stack.
		if (mode == SceneMode.MODE_RENAME) {
			exitRenameMode();
		} else {
			getHostCallbacks().clearBackStack();
		}
		return true;
	}

	@Override
	public void init(Connector ctx, HostCallbacks config) {
		super.init(ctx, config);
		config.setMenuOptionsAt(MenuOption.menuOnlyPlain,
				R.string.local_server_scenes_title);
	}

	/**
	 * Holds SceneMode.MODE_NORMAL or MODE_RENAME.
	 */
	private int mode = SceneMode.MODE_NORMAL;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.local_fragment_edit_scene,
				null);
		progressView = rootView.findViewById(R.id.progress);
		listView = (ExpandableListView) rootView.findViewById(R.id.list);
		// actionListener is assigned by its field initializer at construction, so it is ready
		// here; the adapter reports removals, clicks and additions to it.
		adapter = new SceneDeviceListAdapter(getHostCallbacks().getActivity(),
				actionListener);
		overlayView = rootView.findViewById(R.id.overlay);
		listView.setAdapter(adapter);
		// The save button opens the device picker, the same as BTN_ADD.
		rootView.findViewById(R.id.save).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						addDevices();
					}
				});
		return rootView;
	}

	/**
	 * The listener to handle action selections.
	 */
	private SceneDeviceListener actionListener = new SceneActionListener(
			this);
	protected String sceneName;

	@Override
	public Map<String, String> getParams() {
		List<Device> devices = adapter.sceneDevices;
		// Maps device id to name in adapter order, which LinkedHashMap keeps.
		Map<String, String> data = new LinkedHashMap<String, String>();
		for (Device d : devices) {
			data.put(d.getDeviceId(), d.getDeviceName());
		}

		return data;
	}

	@Override
	public void applyParams(Map<String, String> params) {
		// Keys of params are taken as device ids and placed before the ids already selected, so
		// selections accumulate without removing duplicates, e.g. params {d3} with selected [d1]
		// gives [d3, d1].
		List<String> all = new LinkedList<String>();
		for (String s : params.keySet()) {
			all.add(s);
		}
		if (selectedDeviceIds != null) {
			all.addAll(selectedDeviceIds);
		}
		selectedDeviceIds = all;
		super.applyParams(params);
	}

	@Override
	public void refresh2() {
		// let's remember that we've come from add
		getHostCallbacks().navigateTo(new ParamsMapper() {

			@Override
			public Map<String, String> map(
					Class<? extends TaskFragment> clazz,
					Map<String, String> current) {
				// Params mapped for this fragment class get "wasAdd", which onParamsReady turns
				// into wasAdded = true; params for other classes pass through unchanged.
				if (clazz.equals(SceneEditFragment.class)) {
					current.put("wasAdd", "true");
				}
				return current;
			}
		});
		showProgress();
		runTask(new LoadSceneActionsTask(new FutureCallback<SceneTemplateData>() {

			@Override
			public void onSuccess(SceneTemplateData result) {
				// A null result closes the screen instead of filling the list.
				if (result == null) {
					getHostCallbacks().clearBackStack();
				} else {
					progressView.setVisibility(View.GONE);
					adapter.allDevices = result.devices;
					List<String> deviceIds = new LinkedList<String>();
					for (Device d : result.devices) {
						// Such devices are collected into filterDeviceIds so addDevices hides them
						// from the picker.
						if (d.getAvailableActions().size() == 0
								&& !d.isEmmiter()) {
							deviceIds.add(d.getDeviceId());
						}
					}
					filterDeviceIds = deviceIds;
					adapter.addActions(result.actions);
					// Each group is expanded without animation so every device's actions are
					// shown.
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						listView.expandGroup(i, false);
					}

					sceneName = result.scene.getName();
					getHostCallbacks().setSubtitle(result.scene.getName());

					// When the adapter has exactly one group and wasAdded is false, the picker
					// opens right away instead of waiting for the user.
					if (adapter.getGroupCount() == 1 && !wasAdded) {
						// just directly add
						addDevices();
					}

					loaded = true;
				}
			}

			@Override
			public void onFailure(Throwable t) {
				progressView.setVisibility(View.GONE);
				getHostCallbacks().clearBackStack();
			}
		}, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(),
				sceneId));
		// selectedDeviceIds is not cleared after use, so each later refresh2 loads these devices
		// again; the contains check keeps them from being added to sceneDevices twice.
		if (selectedDeviceIds != null) {
			// we have some devices to append
			List<String> devicesToAdd = selectedDeviceIds;
			runTask(new LoadDevicesTask(new FutureCallback<List<Device>>() {

				@Override
				public void onSuccess(List<Device> result) {
					for (Device device : result) {
						// contains relies on Device equality. Each appended device gets empty
						// action and trigger lists keyed by getID, so it starts with nothing under
						// it.
						if (!adapter.sceneDevices.contains(device)) {
							adapter.sceneDevices.add(device);
							adapter.deviceActions.put(device.getID(),
									new LinkedList<>());
							adapter.triggerActions.put(device.getID(),
									new LinkedList<>());
						}
					}
					adapter.notifyDataSetChanged();
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						listView.expandGroup(i, false);
					}
					updateOptions(MenuOption.backOptionsCopy);
				}

				@Override
				public void onFailure(Throwable t) {
					// Falls back to toString when the throwable has no localized message.
					String message = t.getLocalizedMessage();
					Toast.makeText(getHostCallbacks().getActivity(),
							message != null ? message : t.toString(), Toast.LENGTH_SHORT).show();
				}
			}, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(),
					devicesToAdd));
		}

	}

	public void updateOptions(EnumSet<MenuOption> options) {
		// Works on a copy so the passed set is not changed. OPTION_APPLY is removed without cached
		// CHANGE_STATE permission on this scene, and OPTION_DELETE without cached DELETE
		// permission.
		EnumSet<MenuOption> actions = EnumSet.copyOf(options);

		// The anonymous IdentifiedEntity exposes only sceneId, read at call time.
		if (!getSession().getAccessPolicy().hasCachedActionPermissionOn(
				getHostCallbacks().getSession().getAccountId(), ObjectType.SCENE,
				ActionType.CHANGE_STATE, new IdentifiedEntity() {

					@Override
					public String getID() {
						return sceneId;
					}
				})) {
			actions.remove(MenuOption.OPTION_APPLY);
		}

		if (!getSession().getAccessPolicy().hasCachedActionPermissionOn(
				getHostCallbacks().getSession().getAccountId(), ObjectType.SCENE,
				ActionType.DELETE, new IdentifiedEntity() {

					@Override
					public String getID() {
						return sceneId;
					}
				})) {
			actions.remove(MenuOption.OPTION_DELETE);
		}

		getHostCallbacks().setMenuOptions(actions);
	}

	/**
	 * Launches device selections.
	 */
	protected void addDevices() {
		Map<String, String> params = new HashMap<String, String>();
		List<Device> sceneDevices = this.adapter.sceneDevices;
		// A copy, so adding the scene's own device ids leaves filterDeviceIds unchanged. The
		// combined ids go to the picker as a JSON array under "filter", e.g. ["d1","d2"].
		List<String> deviceIdsToFilter = new LinkedList<String>(
				this.filterDeviceIds);
		for (Device dd : sceneDevices) {
			deviceIdsToFilter.add(dd.getDeviceId());
		}
		Gson gson = new Gson();
		String[] data = deviceIdsToFilter
				.toArray(new String[deviceIdsToFilter.size()]);
		params.put("filter", gson.toJson(data));
		FragmentRequest req = new FragmentRequest(LocalDevicesFragment.class, params);
		getHostCallbacks().showOverlay(req, false);
	}

	@Override
	public void onExtra(String key, Object data) {
		if ("com.cytavex.android.smarthome.localserver.fragments.devices.SelectDevicesFragment.RESULT_DEVICES"
				.equals(key)) {
			// The data under this key must be a List of String ids. Unlike applyParams, this
			// replaces earlier selections instead of adding to them.
			selectedDeviceIds = (List<String>) data;
		}
	}

	/**
	 * Shows progress view.
	 */
	void showProgress() {
		progressView.setVisibility(View.VISIBLE);
	}
}
