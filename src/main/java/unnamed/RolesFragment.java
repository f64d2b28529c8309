/*
 * Admin screen that lists roles. loadRoles fills the adapter and the roleNames cache; the add
 * dialog creates a role and opens RoleEditFragment for it; the adapter's listener removes or opens
 * a role. Every call goes through runTask with the fragment's connector and the host's session,
 * and progressView shows while a load or removal is pending. refresh2 must run before the add menu
 * option is used, because it sets inputMethodManager.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.Toast;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.admin.Role;
import com.cytavex.android.smarthome.localserver.util.ColoredEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RolesFragment extends TaskFragment {
	View progressView;
	RolesAdapter roleAdapter;
	/**
	 * Names from the last non-empty load, used to reject duplicate names; null until then, and an
	 * empty load keeps the previous list.
	 */
	List<String> roleNames;
	
	private RoleListener roleListener = new RoleListener() {
		@Override
		public void onRoleRemoveRequested(final Role role) {
			showProgress();
			runTask(new RemoveRoleTask(new FutureCallback() {
				@Override
				public void onSuccess(Object result) {
					// The name is dropped here because a reload that comes back empty leaves
					// roleNames unchanged.
					roleNames.remove(role.getName());
					loadRoles();
				}

				@Override
				public void onFailure(Throwable t) {
					progressView.setVisibility(View.GONE);
				}
			}, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), role.getRoleId()));
		}
		
		@Override
		public void onRoleSelected(Role role) {
			// start role editing fragment
			Map<String, String> params = new HashMap<String, String>();
			// RoleEditFragment receives the role id as the string parameter roleID and is shown as
			// an overlay.
			params.put("roleID", role.getRoleId().toString());
			FragmentRequest opts = new FragmentRequest(RoleEditFragment.class, params);
			getHostCallbacks().showOverlay(opts, false);
		}
	};
	
	final void showProgress() {
		progressView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void init(Connector connector, HostCallbacks host) {
		super.init(connector, host);
		host.setMenuOptionsAt(MenuOption.menuAddOnly, R.string.local_server_roles);
	}

	@Override
	public void onParamsReady(Map<String, String> params) {
		
	}
	
	@Override
	public void onMenuOption(MenuOption option) {
		if (option == MenuOption.BTN_ADD) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			final View layout = LayoutInflater.from(getHostCallbacks().getActivity()).inflate(R.layout.local_dialog_add_role, null);
			final ColoredEditText text = (ColoredEditText)layout.findViewById(R.id.role_name_text);
			builder.setView(layout);
			final AlertDialog dialog = builder.create();
			layout.findViewById(R.id.new_role_cancel_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Any exception is ignored; if hiding the keyboard fails, dismiss is
						// skipped and the dialog stays open.
						inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
						dialog.dismiss();
					} catch (Exception e) {}
				}
			});
			
			layout.findViewById(R.id.new_role_ok_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A blank or whitespace-only name shows a toast and keeps the dialog open.
					if (text.getText().toString().trim().isEmpty()) {
						Toast.makeText(getActivity(), getString(R.string.local_server_fill_all_fields), Toast.LENGTH_SHORT).show();
					} else {
						// The trimmed name is compared case-sensitively with roleNames; when
						// roleNames is null the check is skipped.
						if (roleNames != null && roleNames.contains(text.getText().toString().trim())) {
							Toast.makeText(getActivity(), getString(R.string.local_server_role_such_name), Toast.LENGTH_SHORT).show();
						} else {
							runTask(new AddRoleTask(new FutureCallback<Long>() {
								@Override
								public void onSuccess(Long result) {
									// A result of -1 means no role was created, so the editor
									// opens only for a real id; a failure is ignored.
									if (result.longValue() != -1) {
										Map<String, String> params = new HashMap<String, String>();
										params.put("roleID", result.toString());
										FragmentRequest opts = new FragmentRequest(RoleEditFragment.class, params);
										getHostCallbacks().showOverlay(opts, false);
									}
								}
	
								@Override
								public void onFailure(Throwable t) {
								}
							}, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), text.getText().toString().trim()));
							// The dialog closes right after the task starts, without waiting for
							// its result.
							inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
							dialog.dismiss();
						}
					}
				}
			});
			
			// Forces the keyboard open for the name field; inputMethodManager must already have
			// been set by refresh2, or this line throws.
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			dialog.show();
		}
	}
	
	InputMethodManager inputMethodManager;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.local_fragment_users, null);
		ListView lv = (ListView) v.findViewById(R.id.list);
		roleAdapter = new RolesAdapter(getHostCallbacks().getActivity(), roleListener);
		lv.setAdapter(roleAdapter);
		progressView = v.findViewById(R.id.progress);
		return v;
	}
	
	@Override
	public Screen getScreen() {
		return Screen.ROLES;
	}

	@Override
	public void refresh2() {
		inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		loadRoles();
	}
	
	public void loadRoles() {
		showProgress();
		runTask(new LoadRolesTask(new FutureCallback() {
			@Override
			public void onSuccess(Object result) {
				// The cast relies on LoadRolesTask returning a List<Role>; the contents are
				// replaced in place, so the adapter keeps the same list object.
				List<Role> roles = (List<Role>) result;
				roleAdapter.roles.clear();
				roleAdapter.roles.addAll(roles);
				roleAdapter.notifyDataSetChanged();
				progressView.setVisibility(View.GONE);
				if (!roles.isEmpty()) {
					roleNames = new ArrayList<String>();
					for (Role role : roles) {
						roleNames.add(role.getName());
					}
				}
				loaded = true;
			}

			@Override
			public void onFailure(Throwable t) {
				progressView.setVisibility(View.GONE);
				// A failed load clears the host's back stack instead of showing an error.
				getHostCallbacks().clearBackStack();
			}
		}, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity()));
	}
}
