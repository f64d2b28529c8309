/*
 * Role edit screen. refresh2 loads the role with RoleDataLoader and then builds a rules table
 * whose callbacks turn each user change into a RuleUpdateTask. The menu offers delete and rename,
 * and the state field decides what OK, back and configuration changes do. roleId must be set by
 * onParamsReady before refresh2 runs, and roleInfo must be loaded before delete or rename, since
 * both read it.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;
import com.cytavex.android.smarthome.data.entity.admin.RuleType;

import java.util.Map;

/**
 * Represents Role Edit screen.
 */
public class RoleEditFragment extends TaskFragment {

	private View rootView;
	View progressView;
	private View overlayView;

	/**
	 * Every callback starts a RuleUpdateTask for this role. Rule changes pass enabled as true, so
	 * one new rule replaces any existing rules for the same object and action. Deny callbacks pass
	 * false, so matching rules are only removed and RuleType.DENY is never saved.
	 */
	private RuleChangeListener listener = new RuleChangeListener() {

		@Override
		public void onRuleChanged(ObjectType type,
				final ActionType actionType, final String objectUID,
				final RuleType ruleType) {
			runTask(new RuleUpdateTask(getSession(), getHostCallbacks().getSession(),
					getHostCallbacks().getActivity(), roleId, type, actionType, ruleType,
					objectUID, true));
		}

		@Override
		public void onRuleForAll(ObjectType type, ActionType actionType,
				RuleType ruleType) {
			// The literal "--ALL--" is passed as the object UID, so RuleUpdateTask replaces only
			// rules stored with that same UID and leaves per-object rules alone.
			runTask(new RuleUpdateTask(getSession(), getHostCallbacks().getSession(),
					getHostCallbacks().getActivity(), roleId, type, actionType, ruleType,
					"--ALL--", true));
		}

		@Override
		public void onDenyObject(ObjectType type, ActionType actionType,
				final String objectUID) {
			runTask(new RuleUpdateTask(getSession(), getHostCallbacks().getSession(),
					getHostCallbacks().getActivity(), roleId, type, actionType,
					RuleType.DENY, objectUID, false));
		}

		@Override
		public void onDenyAll(ObjectType type, ActionType actionType) {
			runTask(new RuleUpdateTask(getSession(), getHostCallbacks().getSession(),
					getHostCallbacks().getActivity(), roleId, type, actionType,
					RuleType.DENY, "--ALL--", false));
		}

	};

	Long roleId;

	@Override
	public void onParamsReady(Map<String, String> params) {
		// Parsed in base 10; a missing "roleID" or a non-numeric value throws
		// NumberFormatException here.
		this.roleId = Long.parseLong(params.get("roleID"), 10);
	}

	/**
	 * The information about the role.
	 */
	protected RoleEditData roleInfo;

	/**
	 * Holds EditState.STATE_NORMAL or STATE_RENAMING in this class.
	 */
	int state = EditState.STATE_NORMAL;

	@Override
	public void onMenuOption(MenuOption option) {
		switch (option) {
		case OPTION_DELETE:
			showProgress();
			// Progress is hidden on both outcomes, but the back stack is cleared only on success,
			// so a failed delete leaves the user on this screen.
			runTask(new RemoveRoleTask(new FutureCallback() {

				@Override
				public void onSuccess(Object result) {
					progressView.setVisibility(View.GONE);
					getHostCallbacks().clearBackStack();
				}

				@Override
				public void onFailure(Throwable t) {
					progressView.setVisibility(View.GONE);
				}
			}, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(),
					roleInfo.role.getRoleId()));
			break;
		case OPTION_RENAME:
			// setBusy is seeded with the current name, and the host's subtitle is read back as the
			// new name on BTN_OK while the overlay covers the rules table.
			getHostCallbacks().setMenuOptions(MenuOption.backOk);
			getHostCallbacks().setBusy(true, roleInfo.role.getName());
			overlayView.setVisibility(View.VISIBLE);
			state = EditState.STATE_RENAMING;
			break;
		case BTN_OK:
			if (state == EditState.STATE_RENAMING) {
				String newName = getHostCallbacks().getSubtitle();
				// A name that is empty after trimming gets a toast and rename mode stays open.
				// Otherwise the trimmed name is saved, e.g. "  Guests " is stored as "Guests".
				if (newName.trim().length() > 0) {
					roleInfo.role.setName(newName.trim());
					// save
					runTask(new SaveRoleTask(getSession(), getHostCallbacks()
							.getSession(), getHostCallbacks().getActivity(),
							roleInfo.role));
					overlayView.setVisibility(View.GONE);
					getHostCallbacks().setMenuOptions(
							MenuOption.backOptionsRenameDelete);
					getHostCallbacks().setSubtitle(newName);
					state = EditState.STATE_NORMAL;
					getHostCallbacks().hideKeyboard();
				} else {
					Toast.makeText(getHostCallbacks().getActivity(),
							R.string.name_cant_be_empty, Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isCancellable() {
		// In rename mode, back only leaves rename mode; in normal mode it clears the back stack.
		// Both cases return true, and any other state returns false.
		switch (state) {
		case EditState.STATE_RENAMING:
			exitRenameMode();
			return true;
		case EditState.STATE_NORMAL:
			getHostCallbacks().clearBackStack();
			return true;
		default:
			break;
		}
		return false;
	}

	private void exitRenameMode() {
		getHostCallbacks().setMenuOptions(MenuOption.backOptionsRenameDelete);
		overlayView.setVisibility(View.GONE);
		state = EditState.STATE_NORMAL;
		getHostCallbacks().hideKeyboard();
	}

	@Override
	public boolean keepOnConfigChange() {
		// During a rename, the rename is abandoned and the method returns true; in any other state
		// it returns false.
		switch (state) {
		case EditState.STATE_RENAMING:
			exitRenameMode();
			return true;
		default:
			break;
		}
		return false;
	}

	/**
	 * Shows progress view.
	 */
	private void showProgress() {
		progressView.setVisibility(View.VISIBLE);
	}

	@Override
	public void init(Connector ctx, HostCallbacks config) {
		super.init(ctx, config);
		config.setMenuOptionsAt(MenuOption.backOptionsRenameDelete,
				R.string.local_server_roles);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The progress and overlay views are looked up here, so showProgress and the rename
		// overlay need onCreateView to have run first.
		rootView = inflater.inflate(
				R.layout.local_fragment_edit_role, null);
		progressView = rootView.findViewById(R.id.progress);
		overlayView = rootView.findViewById(R.id.overlay);
		return rootView;
	}

	@Override
	public void refresh2() {
		showProgress();
		runTask(new RoleDataLoader(new FutureCallback<RoleEditData>() {

			@Override
			public void onSuccess(RoleEditData result) {
				progressView.setVisibility(View.GONE);
				roleInfo = result;
				// When the result holds no role, the screen closes instead of building the table;
				// loaded is still set on that path, but not on failure.
				if (roleInfo.role != null) {

					showRuleDialog();
				} else {
					getHostCallbacks().clearBackStack();
				}
				loaded = true;
			}

			@Override
			public void onFailure(Throwable t) {
				progressView.setVisibility(View.GONE);
				getHostCallbacks().clearBackStack();
			}
		}, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), roleId));

	}

	/**
	 * Displays the rules table.
	 */
	protected void showRuleDialog() {
		// Wraps the loaded location, rules and scene templates in a HomeSnapshot and builds the
		// table into rootView, with rule edits going to listener.
		getHostCallbacks().setSubtitle(roleInfo.role.getName());
		RuleTableBuilder ruleTable = new RuleTableBuilder(getHostCallbacks().getActivity(),
				listener);
		ruleTable.build(new HomeSnapshot(roleInfo.location, roleInfo.rules,
				roleInfo.sceneTemplates), rootView);
	}
}
