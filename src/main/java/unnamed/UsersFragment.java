/*
 * Lists server users and lets them be added, opened or removed. loadUsers runs LoadUsersTask and
 * refills both the adapter and the userLogins cache. Removing runs RemoveUserTask and reloads on
 * success. Opening a user, or adding one successfully, shows EditUserFragment as an overlay with
 * the user id. The add dialog checks its fields, including against userLogins, before starting
 * AddUserTask. refresh2 obtains inputMethodManager, which the add dialog needs.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.Toast;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.admin.User;
import com.cytavex.android.smarthome.localserver.util.ColoredEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for managing server users.
 */
public class UsersFragment extends TaskFragment {
	UsersAdapter userAdapter;
    /**
     * Set in refresh2; the add dialog uses it to show and hide the keyboard.
     */
    InputMethodManager inputMethodManager;

	View progressView;
	/**
	 * Logins from the last successful load. While it is null, the duplicate-name check is skipped.
	 */
	List<String> userLogins = null;

	private UserActionListener userActionListener = new UserActionListener() {
		@Override
		public void removeUser(final User user) {
			// Progress stays visible through the reload, or is hidden directly if removal fails.
			showProgress();

            runTask(new RemoveUserTask(new FutureCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    loadUsers();
                }

                @Override
                public void onFailure(Throwable t) {
                    progressView.setVisibility(View.GONE);
                }
            }, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), user.getUserId()));
		}

		@Override
		public void openUser(final User user) {
			final Map<String, String> map = new HashMap<String, String>();
			// The id travels as a string under "user_id", the same key used when a new user is
			// opened.
			map.put("user_id", user.getID());
			final FragmentRequest request = new FragmentRequest(EditUserFragment.class, map);
			getHostCallbacks().showOverlay(request, false);
		}
	};

	@Override
	public void init(Connector connector, HostCallbacks host) {
		super.init(connector, host);
        host.setMenuOptionsAt(MenuOption.menuAddOnly, R.string.local_server_users);
	}

	@Override
	public void onParamsReady(final Map<String, String> params) {
	}
	
	@Override
    public void onMenuOption(final MenuOption option) {
        // Only the add button is handled; other options do nothing.
        if (option == MenuOption.BTN_ADD) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = LayoutInflater.from(getHostCallbacks().getActivity());
            View view = inflater.inflate(R.layout.local_dialog_add_user, null);
            builder.setView(view);
            final AlertDialog dialog = builder.create();
            final ColoredEditText userNameText = (ColoredEditText) view.findViewById(R.id.user_name_text);
            final ColoredEditText passText = (ColoredEditText)view.findViewById(R.id.pass_text);
            final ColoredEditText emailText = (ColoredEditText)view.findViewById(R.id.email_text);
            // The user name field starts with the focused tint and the other two fields grey.
            userNameText.getBackground().setColorFilter(getResources().getColor(R.color.focused_text), PorterDuff.Mode.SRC_ATOP);
            passText.getBackground().setColorFilter(getResources().getColor(R.color.dialog_text_grey), PorterDuff.Mode.SRC_ATOP);
            emailText.getBackground().setColorFilter(getResources().getColor(R.color.dialog_text_grey), PorterDuff.Mode.SRC_ATOP);

            view.findViewById(R.id.new_user_cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception from hiding the keyboard or dismissing the dialog is caught
                    // and ignored.
                    try {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            });

            view.findViewById(R.id.new_user_ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: empty fields, duplicate login, then email format. Each
                    // failure shows a toast and leaves the dialog open. Whitespace-only input
                    // counts as empty.
                    if (userNameText.getText().toString().trim().isEmpty() ||
                            passText.getText().toString().trim().isEmpty() ||
                            emailText.getText().toString().trim().isEmpty()) {
                        Toast.makeText(getActivity(), getString(R.string.local_server_fill_all_fields), Toast.LENGTH_SHORT).show();
                    } else if (userLogins != null && userLogins.contains(userNameText.getText().toString().trim())) {
                        Toast.makeText(getActivity(), getString(R.string.local_server_user_such_name), Toast.LENGTH_SHORT).show();
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(emailText.getText().toString().trim()).matches()) {
                        Toast.makeText(getActivity(), getString(R.string.local_server_email_incorrect), Toast.LENGTH_SHORT).show();
                    } else {
                        runTask(new AddUserTask(new FutureCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                // On success the new user opens for editing. On "-1" nothing is
                                // shown, and in neither case is the list reloaded here.
                                if (!result.equals("-1")) {
                                    final Map<String, String> map = new HashMap<String, String>();
                                    map.put("user_id", result);
                                    final FragmentRequest request = new FragmentRequest(EditUserFragment.class, map);
                                    getHostCallbacks().showOverlay(request, false);
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        }, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), userNameText.getText().toString().trim(), passText.getText().toString().trim(), emailText.getText().toString().trim()));

                        // The dialog closes as soon as the task starts, without waiting for its
                        // result.
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                }
            });

            // Brings up the soft keyboard with the dialog; Cancel, and OK with valid input, hide
            // it again.
            inputMethodManager.toggleSoftInput(2, 0);
            dialog.show();
        }
	}
	
    @SuppressLint("InflateParams")
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.local_fragment_users, null);
		ListView list = (ListView) view.findViewById(R.id.list);
        userAdapter = new UsersAdapter(getHostCallbacks().getActivity(), userActionListener);
		list.setAdapter(userAdapter);
		progressView = view.findViewById(R.id.progress);
		return view;
	}


	@Override
	public void refresh2() {
        // Fetched here rather than at creation; the add dialog depends on it.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        loadUsers();
	}

	void loadUsers() {
		showProgress();

		runTask(new LoadUsersTask(new FutureCallback<List<User>>() {
			@Override
			public void onSuccess(final List<User> result) {
				// Rebuilt on every load, so removed users drop out of the duplicate check.
				userLogins = new ArrayList<>();
				for (final User user : result) {
					userLogins.add(user.getLogin());
				}

				// Replaced in place because the adapter reads this exact list.
				userAdapter.users.clear();
				userAdapter.users.addAll(result);
				userAdapter.notifyDataSetChanged();
				progressView.setVisibility(View.GONE);
                loaded = true;
			}

			@Override
			public void onFailure(Throwable t) {
				progressView.setVisibility(View.GONE);
				// A failed load hides progress and clears the back stack.
				getHostCallbacks().clearBackStack();
			}
		}, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity()));
	}

	void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }
    
	@Override
	public Screen getScreen() {
		return Screen.USERS;
	}
}
