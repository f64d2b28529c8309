/*
 * Robolectric tests drive the user and role administration screens from the host and check every
 * change through check, a second admin session kept apart from the app's own. Each test starts at
 * the device list and logs check in. It then opens UsersFragment or RolesFragment from the slide
 * menu, and edits go through EditUserFragment or RoleEditFragment. The row helpers rebuild adapter
 * views and match on the rendered title text. serverUser, serverRole and findRule return null when
 * nothing matches, so absence can be asserted. Server writes happen asynchronously, so tests wait
 * on conditions that re-read the server through check on each evaluation.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;
import com.cytavex.android.smarthome.data.entity.admin.Role;
import com.cytavex.android.smarthome.data.entity.admin.Rule;
import com.cytavex.android.smarthome.data.entity.admin.RuleType;
import com.cytavex.android.smarthome.data.entity.admin.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Users, roles and their rules, from the host after login as admin. */
@RunWith(RobolectricTestRunner.class)
public class UsersAndRolesJobsTest extends ServerScreens {
    /** A second admin session that reads back what the app changed. */
    private Connector check;

    /**
     * check is assigned here so that every server-reading helper has a session; those helpers all
     * query the location id "location".
     */
    @Before
    public void logIn() throws Exception {
        openDeviceList();
        check = login("admin", "admin");
    }

    /** The list hides "admin" and shows each login with its roles, "Administrator" first. */
    @Test
    public void seeTheUsers() throws Exception {
        // anna is first made an admin on the server through check, so the list must render
        // "Administrator" ahead of her Family role.
        User anna = serverUser("anna");
        anna.setAdmin(true);
        check.getUserRepository().updateUser("location", anna);

        UsersFragment users = (UsersFragment) openFromMenu(host, R.id.users_textview, UsersFragment.class);
        // The server has both "admin" and "anna", but only one row shows because "admin" is
        // hidden.
        assertEquals(1, users.userAdapter.getCount());
        View row = userRow(users, "anna");
        assertEquals("Administrator, Family", ((TextView) row.findViewById(R.id.roles)).getText().toString());
    }

    /** Each check of the add dialog, then the user is made and its editor opens. */
    @Test
    public void addAUser() throws Exception {
        openFromMenu(host, R.id.users_textview, UsersFragment.class);
        clickBar(host, R.id.action_add);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        // Each invalid submit must leave the dialog open and raise a toast. The order walks the
        // checks: empty fields, then an existing login, then a malformed e-mail, and finally valid
        // input.
        dialog.findViewById(R.id.new_user_ok_btn).performClick();
        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast());
        // "anna" already exists in the fixture, so the duplicate-login toast is expected even
        // though the e-mail is well formed.
        fill(dialog, "anna", "secret", "anna@home.net");
        dialog.findViewById(R.id.new_user_ok_btn).performClick();
        assertEquals("A user with such a name already exists", ShadowToast.getTextOfLatestToast());
        // fill overwrites all three fields on every call, so no stale text carries over between
        // attempts.
        fill(dialog, "bob", "secret", "bob at home");
        dialog.findViewById(R.id.new_user_ok_btn).performClick();
        assertEquals("The e-mail address is incorrect", ShadowToast.getTextOfLatestToast());
        fill(dialog, "bob", "secret", "bob@home.net");
        dialog.findViewById(R.id.new_user_ok_btn).performClick();
        // The dialog closes only after the valid submit.
        assertFalse(dialog.isShowing());

        EditUserFragment editor = (EditUserFragment) waitForScreen(host, EditUserFragment.class);
        User bob = serverUser("bob");
        // getUserId returns a boxed Long, and longValue selects the long overload of assertEquals
        // to compare with the editor's id.
        assertEquals(bob.getUserId().longValue(), editor.userId);
        assertEquals("bob", host.getSubtitle());
        // Logging in with the new credentials shows the password was stored. changeAUsersPassword
        // treats an IllegalStateException from login as a refused password, and that exception
        // would fail this test.
        login("bob", "secret");
    }

    /** The row's remove button deletes the user and the list reloads without it. */
    @Test
    public void removeAUserFromTheList() throws Exception {
        // final so that the anonymous Condition can read the fragment.
        final UsersFragment users = (UsersFragment) openFromMenu(host, R.id.users_textview, UsersFragment.class);
        userRow(users, "anna").findViewById(R.id.remove).performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return users.userAdapter.getCount() == 0;
            }
        });
        assertNull(serverUser("anna"));
    }

    /** Admin on unchecks every role, hides the rules table and is saved. */
    @Test
    public void makeAUserAdministrator() throws Exception {
        final EditUserFragment editor = openUser("anna");
        ToggleButton family = roleToggle(editor, "Family");
        assertTrue(family.isChecked());
        // Turning admin on must update the screen at once: Family is unchecked, the rules table is
        // hidden and the no-rules message is shown.
        editor.adminToggle.performClick();

        assertFalse(family.isChecked());
        assertEquals(View.GONE, editor.rootView.findViewById(R.id.rules_holder).getVisibility());
        assertEquals(View.VISIBLE, editor.rootView.findViewById(R.id.no_rules).getVisibility());
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                User anna = serverUser("anna");
                // Both the admin flag and an empty role list must be on the server before the wait
                // ends.
                return anna.isAdmin() && check.getUserRepository().listUserRoles("location", anna.getUserId()).isEmpty();
            }
        });
    }

    /** A role toggle takes or gives the role; giving one clears the admin flag. */
    @Test
    public void giveOrTakeARole() throws Exception {
        final EditUserFragment editor = openUser("anna");
        final ToggleButton family = roleToggle(editor, "Family");
        // Family starts checked, so this first click takes the role away.
        family.performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return check.getUserRepository().listUserRoles("location", serverUser("anna").getUserId()).isEmpty();
            }
        });

        // Waiting for the admin flag on the server first keeps the next role click from racing
        // this write.
        editor.adminToggle.performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return serverUser("anna").isAdmin();
            }
        });
        family.performClick();
        // Giving a role must clear the admin toggle on screen immediately.
        assertFalse(editor.adminToggle.isChecked());
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                User anna = serverUser("anna");
                // Exactly one role, Family, must be back, and the admin flag must be off.
                return !anna.isAdmin() && check.getUserRepository().listUserRoles("location", anna.getUserId()).size() == 1;
            }
        });
    }

    /** The user's rules table starts from its rules and a toggle makes and attaches a rule. */
    @Test
    public void setAUsersOwnRules() throws Exception {
        EditUserFragment editor = openUser("anna");
        // The fixture gives anna a deny rule on changing the alarm siren's state, so the table
        // must open with that deny toggle checked.
        View sirenRow = ruleRow(editor.rootView, "Devices: Change state", "Alarm siren");
        assertTrue(((ToggleButton) sirenRow.findViewById(R.id.btn_deny)).isChecked());

        // With a null object, ruleRow returns the section's own line. Its grant toggle is expected
        // to make a rule with the object UID "--ALL--".
        ruleRow(editor.rootView, "Users: Create", null).findViewById(R.id.btn_grant).performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // findRule yields the matching rule's type, or null while no such rule exists yet.
                return findRule(check.getUserRepository().listUserRules("location", serverUser("anna").getUserId()),
                        ObjectType.USER, ActionType.CREATE, "--ALL--") == RuleType.GRANT;
            }
        });
    }

    /** Rename through the title field; the subtitle and the server take the new login. */
    @Test
    public void renameAUser() throws Exception {
        openUser("anna");
        // Goes through the option helper rather than calling the fragment's handler directly, as
        // the template tests do.
        option(host, MenuOption.OPTION_RENAME);
        typeTitle(host, "annie");
        clickBar(host, R.id.action_ok);
        assertEquals("annie", host.getSubtitle());
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return serverUser("annie") != null;
            }
        });
    }

    /** The password dialog refuses a blank password and saves a new one. */
    @Test
    public void changeAUsersPassword() throws Exception {
        openUser("anna");
        option(host, MenuOption.OPTION_CHANGE_PASSWORD);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Submitting with no text must raise the first refusal toast.
        dialog.findViewById(R.id.new_pass_ok_btn).performClick();
        assertEquals("Please enter a password", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.new_pass_text)).setText("   ");
        dialog.findViewById(R.id.new_pass_ok_btn).performClick();
        // Whitespace-only input must be refused as well; a second toast brings the total count to
        // 2, which assumes setup showed none.
        assertEquals(2, ShadowToast.shownToastCount());
        ((EditText) dialog.findViewById(R.id.new_pass_text)).setText("newpass");
        dialog.findViewById(R.id.new_pass_ok_btn).performClick();
        // Only a non-blank password closes the dialog.
        assertFalse(dialog.isShowing());
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // Login is retried on each check until the server accepts the new password; until
                // then, the IllegalStateException counts as not yet.
                try {
                    login("anna", "newpass");
                    return true;
                } catch (IllegalStateException wrongPassword) {
                    return false;
                }
            }
        });
    }

    /** Delete from the editor removes the user and closes the editor. */
    @Test
    public void deleteAUserFromTheEditor() throws Exception {
        openUser("anna");
        option(host, MenuOption.OPTION_DELETE);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // Waits for the editor to leave, without naming the screen that replaces it.
                return !(host.currentFragment() instanceof EditUserFragment);
            }
        });
        assertNull(serverUser("anna"));
    }

    /** The roles list with a remove button per role. */
    @Test
    public void seeTheRoles() throws Exception {
        RolesFragment roles = (RolesFragment) openFromMenu(host, R.id.roles_textview, RolesFragment.class);
        // The fixture holds one role, "Family".
        assertEquals(1, roles.roleAdapter.getCount());
        View row = roleRow(roles, "Family");
        assertNotNull(row.findViewById(R.id.remove));
    }

    /** The add dialog refuses a blank or taken name, then makes an active role and opens its editor. */
    @Test
    public void addARole() throws Exception {
        openFromMenu(host, R.id.roles_textview, RolesFragment.class);
        clickBar(host, R.id.action_add);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.new_role_ok_btn).performClick();
        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.role_name_text)).setText("Family");
        dialog.findViewById(R.id.new_role_ok_btn).performClick();
        assertEquals("A role with such a name already exists", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.role_name_text)).setText("Guests");
        dialog.findViewById(R.id.new_role_ok_btn).performClick();

        RoleEditFragment editor = (RoleEditFragment) waitForScreen(host, RoleEditFragment.class);
        Role guests = serverRole("Guests");
        assertEquals(guests.getRoleId(), editor.roleId);
        // A role made through the dialog must be active on the server.
        assertTrue(guests.isActive());
        assertEquals("Guests", host.getSubtitle());
    }

    /** The row's remove button deletes the role and the list reloads. */
    @Test
    public void removeARoleFromTheList() throws Exception {
        final RolesFragment roles = (RolesFragment) openFromMenu(host, R.id.roles_textview, RolesFragment.class);
        roleRow(roles, "Family").findViewById(R.id.remove).performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return roles.roleAdapter.getCount() == 0;
            }
        });
        assertNull(serverRole("Family"));
    }

    /** The role's rules table starts from its rules; a toggle replaces the matching rule. */
    @Test
    public void editARolesRules() throws Exception {
        RoleEditFragment editor = openRole("Family");
        View root = editor.getView();
        // final copy for the anonymous Condition.
        final Long familyId = editor.roleId;
        // A checked grant on the section line means Family starts with a rule covering all
        // devices.
        ToggleButton allDevicesView = (ToggleButton) ruleRow(root, "Devices: View", null).findViewById(R.id.btn_grant);
        assertTrue(allDevicesView.isChecked());

        // Denying the siren must add a deny rule for it. Clicking the already-checked all-devices
        // grant must remove that rule, which the condition checks as a null result.
        ruleRow(root, "Devices: Change state", "Alarm siren").findViewById(R.id.btn_deny).performClick();
        allDevicesView.performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                java.util.List<Rule> rules = check.getRoleRepository().listRules("location", familyId);
                // "siren-1" is the object UID the rule is expected to carry for the row titled
                // "Alarm siren".
                return findRule(rules, ObjectType.DEVICE, ActionType.CHANGE_STATE, "siren-1") == RuleType.DENY
                        && findRule(rules, ObjectType.DEVICE, ActionType.VIEW, "--ALL--") == null;
            }
        });
    }

    /** Rename the role through the title field. */
    @Test
    public void renameARole() throws Exception {
        openRole("Family");
        option(host, MenuOption.OPTION_RENAME);
        typeTitle(host, "Household");
        clickBar(host, R.id.action_ok);
        assertEquals("Household", host.getSubtitle());
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return serverRole("Household") != null;
            }
        });
    }

    /** Delete from the editor removes the role and closes the editor. */
    @Test
    public void deleteARoleFromTheEditor() throws Exception {
        openRole("Family");
        option(host, MenuOption.OPTION_DELETE);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return !(host.currentFragment() instanceof RoleEditFragment);
            }
        });
        assertNull(serverRole("Family"));
    }

    /**
     * Reopens the users list from the menu on every call, clicks the user's row and returns the
     * editor that appears.
     */
    private EditUserFragment openUser(String login) throws InterruptedException {
        UsersFragment users = (UsersFragment) openFromMenu(host, R.id.users_textview, UsersFragment.class);
        userRow(users, login).performClick();
        return (EditUserFragment) waitForScreen(host, EditUserFragment.class);
    }

    /**
     * Same route as openUser, but through the roles list and its editor.
     */
    private RoleEditFragment openRole(String name) throws InterruptedException {
        RolesFragment roles = (RolesFragment) openFromMenu(host, R.id.roles_textview, RolesFragment.class);
        roleRow(roles, name).performClick();
        return (RoleEditFragment) waitForScreen(host, RoleEditFragment.class);
    }

    /**
     * Matches on the rendered title text rather than on adapter items. Each check inflates a fresh
     * row with no recycled view.
     */
    private static View userRow(UsersFragment users, String login) {
        ListView list = (ListView) users.getView().findViewById(R.id.list);
        for (int i = 0; i < users.userAdapter.getCount(); i++) {
            View row = users.userAdapter.getView(i, null, list);
            if (login.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no user " + login);
    }

    private static View roleRow(RolesFragment roles, String name) {
        ListView list = (ListView) roles.getView().findViewById(R.id.list);
        for (int i = 0; i < roles.roleAdapter.getCount(); i++) {
            View row = roles.roleAdapter.getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no role " + name);
    }

    /**
     * Scans the editor's role rows by title and returns that row's on/off toggle.
     */
    private static ToggleButton roleToggle(EditUserFragment editor, String role) {
        for (int i = 0; i < editor.rolesContainer.getChildCount(); i++) {
            View row = editor.rolesContainer.getChildAt(i);
            if (role.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                return (ToggleButton) row.findViewById(R.id.btn_on_off);
            }
        }
        throw new AssertionError("no role " + role);
    }

    /** The line of the rules table: a section, or with objectName the object's row in it. */
    private static View ruleRow(View root, String section, String objectName) {
        // Section lines contain ": ", while object lines do not. For example, with lines "Devices:
        // View", "Alarm siren", "Devices: Change state", "Alarm siren", a lookup of the siren
        // under "Devices: Change state" skips the first siren because inSection is still false,
        // then matches the second. Reaching the next section line ends the search with an
        // AssertionError.
        android.view.ViewGroup holder = (android.view.ViewGroup) root.findViewById(R.id.rules_holder);
        boolean inSection = false;
        for (int i = 0; i < holder.getChildCount(); i++) {
            View line = holder.getChildAt(i);
            String title = ((TextView) line.findViewById(R.id.title)).getText().toString();
            if (title.equals(section)) {
                if (objectName == null) {
                    return line;
                }
                inSection = true;
            } else if (inSection && title.equals(objectName)) {
                return line;
            } else if (inSection && title.contains(": ")) {
                break;
            }
        }
        throw new AssertionError("no rules line " + section + " " + objectName);
    }

    /**
     * Overwrites all three dialog fields so that each attempt is judged on exactly these values.
     */
    private static void fill(AlertDialog dialog, String login, String password, String email) {
        ((EditText) dialog.findViewById(R.id.user_name_text)).setText(login);
        ((EditText) dialog.findViewById(R.id.pass_text)).setText(password);
        ((EditText) dialog.findViewById(R.id.email_text)).setText(email);
    }

    /**
     * Reads through check rather than the app, returning the first user with this login or null.
     */
    private User serverUser(String login) {
        for (User user : check.getUserRepository().listUsers("location")) {
            if (login.equals(user.getLogin())) {
                return user;
            }
        }
        return null;
    }

    /**
     * First role with an exact name match from check's session, or null.
     */
    private Role serverRole(String name) {
        for (Role role : check.getRoleRepository().listRoles("location")) {
            if (name.equals(role.getName())) {
                return role;
            }
        }
        return null;
    }

    /**
     * A rule matches on object type, action type and object UID; the first match's type is
     * returned, or null if none matches. uid must not be null, while a rule's own UID may be.
     */
    private static RuleType findRule(java.util.List<Rule> rules, ObjectType objectType, ActionType actionType, String uid) {
        for (Rule rule : rules) {
            if (rule.getAction().getObjectType() == objectType && rule.getAction().getActionType() == actionType
                    && uid.equals(rule.getAction().getObjectUID())) {
                return rule.getRuleType();
            }
        }
        return null;
    }
}
