/*
 * Shows and edits one scene template. The host supplies the template id through onParamsReady.
 * refresh2 then loads the template with LoadSceneTask and fills a SceneActionsAdapter whose groups
 * are device categories. The adapter's callbacks open overlays or remove actions. The state field
 * switches between normal and renaming: renaming shows an overlay, and OK saves the host subtitle
 * as the new name through SaveTemplateTask. Every task goes through runTask, with progressView
 * shown first.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.CategoryAction;
import com.cytavex.android.smarthome.data.entity.DeviceCategory;
import com.cytavex.android.smarthome.data.entity.IdentifiedEntity;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EditSceneTemplateFragment extends TaskFragment {

	String templateId;
	View progressView;
	SceneActionsAdapter adapter;
	ExpandableListView listView;
	protected String sceneName;

	private View overlayView;
	private int state = EditState.STATE_NORMAL;

	/**
	 * Receives list events from the adapter: removals run a task at once, while selecting or
	 * adding opens an overlay fragment keyed by the template id.
	 */
	private SceneEditCallback adapterListener = new SceneEditCallback() {
		@Override
		public void onActionsRemoved(List<CategoryAction> actions) {
			showProgress();
			// The spinner is hidden whether removal succeeds or fails, and the adapter's lists are
			// not reloaded here.
			runTask(new RemoveTemplateActionsTask(new FutureCallback<Void>() {
				@Override
				public void onSuccess(Void result) {
					progressView.setVisibility(View.GONE);
				}

				@Override
				public void onFailure(Throwable t) {
					progressView.setVisibility(View.GONE);
				}
			}, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), templateId, actions));
		}

		@Override
		public void onActionSelected(final CategoryAction action) {
			// The overlay fragment takes string arguments only, so the action is passed by its id
			// together with the template id.
			Map<String, String> args = new HashMap<String, String>();
			args.put("idSceneTemplate", templateId);
			args.put("action_id", action.getId());
			FragmentRequest request = new FragmentRequest(ActionViewFragment.class, args);
			getHostCallbacks().showOverlay(request, false);
		}

		@Override
		public void onCategoryAddRequested(final DeviceCategory category) {
			Map<String, String> args = new HashMap<String, String>();
			args.put("idSceneTemplate", templateId);
			args.put("deviceCategory", category.getName());
			FragmentRequest request = new FragmentRequest(ActionEditFragment.class, args);
			getHostCallbacks().showOverlay(request, false);
		}
	};

	@Override
	public final void onParamsReady(Map<String, String> params) {
		// templateId must be set here before refresh2 or any task uses it; a missing key leaves it
		// null.
		templateId = params.get("templateId");
	}

	@Override
	public final void onMenuOption(MenuOption option) {
		switch (option) {
			case BTN_OK:
				// In renaming mode the host subtitle holds the edited name; a blank or
				// whitespace-only name is rejected with a toast and renaming stays active.
				String name = getHostCallbacks().getSubtitle();
				if (name.trim().length() == 0) {
					Toast.makeText(getHostCallbacks().getActivity(), R.string.name_cant_be_empty,
							Toast.LENGTH_SHORT).show();
				} else {
					sceneName = name;
					// The UI leaves renaming mode right after starting the save, without waiting
					// for the task's result.
					runTask(new SaveTemplateTask(getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), templateId, name));
					updateOptions(MenuOption.menuOptionsRenameDelete);
					getHostCallbacks().setSubtitle(name);
					overlayView.setVisibility(View.GONE);
					state = EditState.STATE_NORMAL;
					getHostCallbacks().hideKeyboard();
				}
				break;
			case OPTION_RENAME:
				// Renaming swaps the menu to back and OK, passes the current name to the host's
				// setBusy, then shows the overlay.
				getHostCallbacks().setMenuOptions(MenuOption.backOk);
				getHostCallbacks().setBusy(true, sceneName);
				overlayView.setVisibility(View.VISIBLE);
				state = EditState.STATE_RENAMING;
				break;
			case OPTION_DELETE:
				showProgress();
				// The back stack is cleared whether deletion succeeds or fails.
				runTask(new DeleteSceneTemplateTask(new FutureCallback<Void>() {
					@Override
					public void onSuccess(Void result) {
						getHostCallbacks().clearBackStack();
					}

					@Override
					public void onFailure(Throwable t) {
						getHostCallbacks().clearBackStack();
					}
				}, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), templateId));
				break;
		}
	}

	private void cancelRename() {
		updateOptions(MenuOption.menuOptionsRenameDelete);
		overlayView.setVisibility(View.GONE);
		state = EditState.STATE_NORMAL;
		getHostCallbacks().hideKeyboard();
	}

	/**
	 * Copies the given set so that removing delete leaves the caller's set untouched. Delete is
	 * dropped when the cached access policy denies DELETE on this template in the current
	 * location.
	 */
	public final void updateOptions(EnumSet<MenuOption> options) {
		EnumSet<MenuOption> opt = EnumSet.copyOf(options);
		if (!getSession().getAccessPolicy().hasCachedActionPermissionOn(getHostCallbacks().getSession().getLocationId(), ObjectType.SCENE_TEMPLATE,
				ActionType.DELETE, new IdentifiedEntity() {
					@Override
					public String getID() {
						return templateId;
					}
				})) {
			opt.remove(MenuOption.OPTION_DELETE);
		}
		getHostCallbacks().setMenuOptions(opt);
	}

	@Override
	public final boolean keepOnConfigChange() {
		// A rename in progress is cancelled rather than kept across a configuration change, and
		// true is returned in that case.
		if (state == EditState.STATE_RENAMING) {
			cancelRename();
			return true;
		} else {
			return super.keepOnConfigChange();
		}
	}

	@Override
	public final boolean isCancellable() {
		// Back during renaming only cancels the rename; otherwise it clears the whole back stack.
		// Either way true is returned.
		if (state == EditState.STATE_RENAMING) {
			cancelRename();
			return true;
		} else {
			getHostCallbacks().clearBackStack();
			return true;
		}
	}

	@Override
	public final void init(Connector connector, HostCallbacks host) {
		super.init(connector, host);
		host.setMenuOptionsAt(MenuOption.backOptionsPassword, R.string.local_server_scene_templates_title);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.local_fragment_edit_scene, null);
		progressView = v.findViewById(R.id.progress);
		listView = (ExpandableListView) v.findViewById(R.id.list);
		adapter = new SceneActionsAdapter(getHostCallbacks().getActivity(), adapterListener);
		overlayView = v.findViewById(R.id.overlay);
		listView.setAdapter(adapter);
		v.findViewById(R.id.save).setVisibility(View.GONE);
		return v;
	}

	@Override
	public final void refresh2() {
		showProgress();
		runTask(new LoadSceneTask(new FutureCallback<SceneBundle>() {
			@Override
			public void onSuccess(SceneBundle result) {
				// A null result is handled like a failure: the back stack is cleared.
				if (result == null) {
					getHostCallbacks().clearBackStack();
				} else {
					progressView.setVisibility(View.GONE);
					adapter.devices = result.devices;
					// group the template's actions by device category
					for (CategoryAction action : result.actions) {
						// Example: actions A and B in category Light and C in Heat give groups
						// Light [A, B] and Heat [C]; a repeated action is skipped by contains.
						if (!adapter.categories.contains(action.getCategory())) {
							adapter.categories.add(action.getCategory());
							adapter.actionsByCategory.put(action.getCategory().getName(), new LinkedList<>());
						}
						if (!adapter.actionsByCategory.get(action.getCategory().getName()).contains(action)) {
							adapter.actionsByCategory.get(action.getCategory().getName()).add(action);
						}
					}
					adapter.notifyDataSetChanged();
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						listView.expandGroup(i, false);
					}
					sceneName = result.template.getName();
					getHostCallbacks().setSubtitle(result.template.getName());
					updateOptions(MenuOption.menuOptionsRenameDelete);
					loaded = true;
				}
			}

			@Override
			public void onFailure(Throwable t) {
				getHostCallbacks().clearBackStack();
			}
		}, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), templateId));
	}

	final void showProgress() {
		progressView.setVisibility(View.VISIBLE);
	}
}
