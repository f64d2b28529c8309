/*
 * Shows one user's account for editing and sends each change to the server as a task.
 * onParamsReady must run first to set userId; refresh2 then loads the UserDetails, stores them in
 * user and calls refreshUi, which fills the admin toggle, one toggle per role and the rule table
 * whose edits arrive through ruleListener. Menu options rename the user through an editable
 * subtitle, delete the user, or change the password in a dialog. editMode records whether a rename
 * is in progress, and back handling and configuration changes cancel it.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;
import com.cytavex.android.smarthome.data.entity.admin.Role;
import com.cytavex.android.smarthome.data.entity.admin.RuleType;
import com.cytavex.android.smarthome.localserver.util.ColoredEditText;

import java.util.Map;

public class EditUserFragment extends TaskFragment {

    /**
     * Starts NORMAL; OPTION_RENAME sets EDIT, and BTN_OK or cancelEdit set it back to NORMAL.
     */
    int editMode = ViewMode.NORMAL;
    /**
     * Null until UserDetailsTask succeeds; the menu handlers and refreshUi read user.user, so they
     * need a completed load.
     */
    protected UserDetails user;
    View rootView;
    ToggleButton adminToggle;
    LinearLayout rolesContainer;
    View progressView;
    /**
     * Set from the params in onParamsReady and used by the load, role and rule tasks.
     */
    long userId;
    /**
     * Assigned in refresh2 and used by the password dialog, so the dialog needs refresh2 to have
     * run.
     */
    InputMethodManager inputMethodManager;
    /**
     * Made visible while a rename is in progress and hidden again when it ends.
     */
    private View overlayView;

    @Override
    public final void init(Connector connector, HostCallbacks host) {
        super.init(connector, host);
        host.setMenuOptions(MenuOption.backOptionsPassword);
    }

    @Override
    public final boolean isCancellable() {
        // NORMAL leaves the screen by clearing the back stack, EDIT only cancels the rename, and
        // any other mode returns false so the host handles back itself.
        boolean processed = true;
        if (editMode == ViewMode.NORMAL) {
            getHostCallbacks().clearBackStack();
        } else if (editMode == ViewMode.EDIT) {
            cancelEdit();
        } else {
            processed = false;
        }
        return processed;
    }

    @Override
    public final void onParamsReady(Map<String, String> params) {
        // Parsed as base 10; a missing or non-numeric user_id makes parseLong throw
        // NumberFormatException.
        userId = Long.parseLong(params.get("user_id"), 10);
    }

    @Override
    public final void onMenuOption(MenuOption menuOption) {
        switch (menuOption) {
            case OPTION_RENAME: {
                getHostCallbacks().setMenuOptions(MenuOption.backOk);
                // The current login is passed to setBusy; BTN_OK later reads the edited name back
                // with getSubtitle.
                getHostCallbacks().setBusy(true, user.user.getLogin());

                overlayView.setVisibility(View.VISIBLE);
                editMode = ViewMode.EDIT;
                break;
            }
            case BTN_OK: {
                // OK does nothing unless a rename is in progress.
                if (editMode == ViewMode.EDIT) {
                    String name = getHostCallbacks().getSubtitle();
                    // A blank name such as "   " shows a toast and returns while still in EDIT
                    // mode, so the user can keep typing.
                    if (name.trim().length() == 0) {
                        Toast.makeText(getHostCallbacks().getActivity(), R.string.name_cant_be_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The login is stored trimmed but the subtitle gets the raw text, so " admin2
                    // " is saved as "admin2" while " admin2 " stays shown.
                    user.user.setLogin(name.trim());
                    // The update task is started and the screen leaves edit mode at once, without
                    // waiting for the server.
                    runTask(new UpdateUserTask(getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), user.user));
                    overlayView.setVisibility(View.GONE);
                    getHostCallbacks().setMenuOptions(MenuOption.backOptionsPassword);
                    getHostCallbacks().setSubtitle(name);
                    editMode = ViewMode.NORMAL;
                    getHostCallbacks().hideKeyboard();
                }
                break;
            }
            case OPTION_DELETE: {
                // Both outcomes clear the back stack, so the screen closes whether or not the
                // delete succeeded.
                showProgress();
                runTask(new RemoveUserTask(new FutureCallback<Void>() {

                    @Override
                    public void onSuccess(Void v) {
                        getHostCallbacks().clearBackStack();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        progressView.setVisibility(View.GONE);
                        getHostCallbacks().clearBackStack();
                    }
                }, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), user.user.getUserId()));
                break;
            }

            case OPTION_CHANGE_PASSWORD: {
                // Builds a password dialog whose keyboard is forced open before it shows and
                // hidden again by either button.
                AlertDialog.Builder dBuilder = new AlertDialog.Builder(getActivity());
                View newPassView = LayoutInflater.from(getHostCallbacks().getActivity()).inflate(R.layout.local_dialog_new_user_pass, null);
                final ColoredEditText passwordText = (ColoredEditText) newPassView.findViewById(R.id.new_pass_text);

                dBuilder.setView(newPassView);
                final AlertDialog dialog = dBuilder.create();

                newPassView.findViewById(R.id.new_pass_cancel_btn).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                });

                newPassView.findViewById(R.id.new_pass_ok_btn).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The check runs on the trimmed text, and the stored password is
                        // trimmed.
                        if (!passwordText.getText().toString().trim().isEmpty()) {
                            // The password is set on the same user object and the whole user is
                            // sent with UpdateUserTask; an empty entry keeps the dialog open and
                            // shows a toast instead.
                            user.user.setPassword(passwordText.getText().toString().trim());
                            runTask(new UpdateUserTask(getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), user.user));
                            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.local_server_fill_pass), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                dialog.show();
                break;
            }
            default: {
                //unsupported option
            }
        }
    }

    /**
     * Leaves rename mode without changing the login or sending any task.
     */
    private void cancelEdit() {
        getHostCallbacks().setMenuOptions(MenuOption.backOptionsPassword);
        overlayView.setVisibility(View.GONE);
        editMode = ViewMode.NORMAL;
        getHostCallbacks().hideKeyboard();
    }

    @Override
    public final boolean keepOnConfigChange() {
        // Returns true only when a rename was in progress, after cancelling it; otherwise false.
        boolean processed = true;
        if (editMode == ViewMode.EDIT) {
            cancelEdit();
        } else {
            processed = false;
        }
        return processed;
    }

    /**
     * Turns each rule edit into a RuleSyncTask for userId. Type-wide edits pass "--ALL--" where a
     * single edit passes the object uid, and the two deny callbacks fix the rule type to DENY and
     * pass false as the last argument where the other two pass true.
     */
    private RuleChangeListener ruleListener = new RuleChangeListener() {

        @Override
        public void onRuleForAll(ObjectType objectType, ActionType actionType,
                                 RuleType ruleType) {

            runTask(new RuleSyncTask(getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), userId,
                    objectType, actionType, ruleType, "--ALL--", true));
        }

        @Override
        public void onDenyObject(ObjectType objectType, ActionType actionType, String objectUid) {
            runTask(new RuleSyncTask(getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), userId,
                objectType, actionType, RuleType.DENY, objectUid, false));
        }

        @Override
        public void onRuleChanged(ObjectType objectType, ActionType actionType, String objectUid,
                                  RuleType ruleType) {

            runTask(new RuleSyncTask(getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), userId,
                    objectType, actionType, ruleType, objectUid, true));
        }

        @Override
        public void onDenyAll(ObjectType objectType, ActionType actionType) {

            runTask(new RuleSyncTask(getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), userId,
                    objectType, actionType, RuleType.DENY, "--ALL--", false));
        }
    };

    @Override
    public final void refresh2() {
        // Fetched here, before the load starts, because the password dialog uses it.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        showProgress();
        // On success the progress view is hidden, the details stored, the UI rebuilt and loaded
        // set last; on failure the screen is left by clearing the back stack.
        runTask(new UserDetailsTask(new FutureCallback<UserDetails>() {

            @Override
            public void onSuccess(UserDetails details) {
                progressView.setVisibility(View.GONE);
                user = details;
                refreshUi();
                loaded = true;
            }

            @Override
            public void onFailure(Throwable t) {
                progressView.setVisibility(View.GONE);
                getHostCallbacks().clearBackStack();
            }
        }, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), userId));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and only looked up here; the content is filled in later by
        // refreshUi.
        rootView = inflater.inflate(R.layout.local_fragment_edit_user, null);
        rolesContainer = (LinearLayout) rootView.findViewById(R.id.roles);
        progressView = rootView.findViewById(R.id.progress);

        adminToggle = (ToggleButton) rootView.findViewById(R.id.btn_admin_on_off);
        overlayView = rootView.findViewById(R.id.overlay);
        return rootView;
    }

    protected final void refreshUi() {
        // The listener is detached before setChecked so that showing the stored state does not
        // fire it and send an update; it is attached again below.
        adminToggle.setOnCheckedChangeListener(null);
        adminToggle.setChecked(user.user.isAdmin());
        // Admins get the no_rules notice instead of the rule table.
        rootView.findViewById(R.id.rules_holder).setVisibility(user.user.isAdmin() ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.no_rules).setVisibility(user.user.isAdmin() ? View.VISIBLE : View.GONE);
        adminToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Turning admin on unchecks every role toggle; each one that was checked fires
                    // its own listener, which removes that role and sends a UserRoleUpdateTask.
                    for (int i = 0; i < rolesContainer.getChildCount(); i++) {
                        ((ToggleButton) rolesContainer.getChildAt(i).findViewById(R.id.btn_on_off)).setChecked(false);
                    }
                }
                rootView.findViewById(R.id.rules_holder).setVisibility(isChecked ? View.GONE : View.VISIBLE);
                rootView.findViewById(R.id.no_rules).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                user.user.setAdmin(isChecked);
                // The whole user object is sent with the new admin flag.
                runTask(new UserUpdateTask(getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), user.user));
            }
        });
        getHostCallbacks().setSubtitle(user.user.getLogin());
        // Cleared first so that a second refreshUi does not add the role rows twice.
        rolesContainer.removeAllViews();
        LayoutInflater vi = LayoutInflater.from(getHostCallbacks().getActivity());
        // user.roles lists the roles offered; a row starts checked when the user's own role list
        // contains that role.
        for (final Role role : user.roles) {
            View v = vi.inflate(R.layout.local_role_list_item, rolesContainer, false);
            rolesContainer.addView(v);
            ((TextView) v.findViewById(R.id.title)).setText(role.getName());
            final ToggleButton roleToggle = (ToggleButton) v.findViewById(R.id.btn_on_off);
            roleToggle.setChecked(user.user.getRoles().contains(role));
            roleToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Checking a role turns admin off; if admin was on, the admin listener
                        // fires with false, clears the flag, shows the rule table and sends its
                        // own update.
                        adminToggle.setChecked(false);
                    }
                    if (isChecked) {
                        user.user.getRoles().add(role);
                    } else {
                        user.user.getRoles().remove(role);
                    }
                    // Only this role's change is sent, by role id, not the whole user.
                    runTask(new UserRoleUpdateTask(getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), userId, role.getRoleId(), isChecked));
                }
            });
        }
        // Builds the rule table into rootView from the location, the user's rules and the scenes;
        // edits made in it come back through ruleListener.
        new RuleTableBuilder(getHostCallbacks().getActivity(), ruleListener).build(new HomeSnapshot(user.location, user.user.getRules(), user.scenes), rootView);
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }


}
