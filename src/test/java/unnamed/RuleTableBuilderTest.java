/*
 * Builds the rules table into the edit-role layout before each test, from a fixed snapshot: one
 * location with the devices Lamp and Plug, the scene Evening, the template Night and two rules.
 * Tests then inspect the rows in rules_holder. Rows are found by title: section titles read "Type:
 * Action", and object rows follow their section until the next title containing ": ". Each
 * listener callback appends a line to reported, so tests can check that presetting the toggles
 * reports nothing and that each click reports exactly one change.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceCategory;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.Scene;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;
import com.cytavex.android.smarthome.data.entity.admin.Rule;
import com.cytavex.android.smarthome.data.entity.admin.RuleType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The rules table of the user and role editors: what it shows, how rules preset it, what a toggle reports. */
@RunWith(RobolectricTestRunner.class)
public class RuleTableBuilderTest {

    /**
     * Log of listener calls in order; the prefixes "all", "remove", "set" and "remove all" tell
     * the four callbacks apart.
     */
    private final List<String> reported = new ArrayList<String>();
    private ViewGroup holder;

    private final RuleChangeListener recorder = new RuleChangeListener() {
        @Override
        public void onRuleForAll(ObjectType objectType, ActionType actionType, RuleType ruleType) {
            reported.add("all " + objectType + " " + actionType + " " + ruleType);
        }

        @Override
        public void onDenyObject(ObjectType objectType, ActionType actionType, String objectUid) {
            reported.add("remove " + objectType + " " + actionType + " " + objectUid);
        }

        @Override
        public void onRuleChanged(ObjectType objectType, ActionType actionType, String objectUid, RuleType ruleType) {
            reported.add("set " + objectType + " " + actionType + " " + objectUid + " " + ruleType);
        }

        @Override
        public void onDenyAll(ObjectType objectType, ActionType actionType) {
            reported.add("remove all " + objectType + " " + actionType);
        }
    };

    @Before
    public void buildTable() {
        // LinkedHashSet keeps insertion order, so Lamp rows come before Plug rows.
        Set<Device> devices = new LinkedHashSet<Device>();
        devices.add(new Device(new DeviceCategory("light"), "d1", "Lamp",
                EnumSet.noneOf(com.cytavex.android.smarthome.data.entity.ActionType.class)));
        devices.add(new Device(new DeviceCategory("plug"), "d2", "Plug",
                EnumSet.noneOf(com.cytavex.android.smarthome.data.entity.ActionType.class)));
        Set<Scene> scenes = new LinkedHashSet<Scene>();
        Location location = new Location("location", "Home", devices, null, scenes);
        // The scene is created after the location because its constructor takes the location.
        scenes.add(new Scene(location, "s1", "Evening"));
        // The "--ALL--" uid makes rule 1 apply to the whole Devices: View section row; rule 2
        // denies change state for d1 alone.
        List<Rule> rules = Arrays.asList(
                new Rule(1L, RuleType.GRANT, ActionType.VIEW, ObjectType.DEVICE, "--ALL--"),
                new Rule(2L, RuleType.DENY, ActionType.CHANGE_STATE, ObjectType.DEVICE, "d1"));

        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.local_fragment_edit_role, null);
        new RuleTableBuilder(RuntimeEnvironment.getApplication(), recorder).build(
                new HomeSnapshot(location, rules, Arrays.asList(new SceneTemplate("t1", "Night"))), root);
        holder = (ViewGroup) root.findViewById(R.id.rules_holder);
    }

    /** One section per object type and its admin actions; rows for each device, scene and template, but not for create. */
    @Test
    public void sectionsForEveryTypeActionAndRowsForSingleObjects() {
        // 30 type/action sections, plus 3 device actions x 2 devices, 4 scene actions x 1, 3 template actions x 1.
        assertEquals(30 + 6 + 4 + 3, holder.getChildCount());
        // Create sections get no per-object rows, and Zones: Assign gets no device rows.
        assertEquals(-1, indexAfter("Devices: Create", "Lamp"));
        assertTrue(indexAfter("Scene templates: Delete", "Night") > 0);
        assertEquals(-1, indexAfter("Zones: Assign", "Lamp"));
    }

    /** Stored rules preset the toggles: allow for a grant, deny for a deny, nothing otherwise. */
    @Test
    public void rulesPresetTheToggles() {
        // The section row for all devices, preset by the GRANT rule with the all-objects uid.
        View allDevicesView = holder.getChildAt(index("Devices: View"));
        assertTrue(grant(allDevicesView).isChecked());
        assertFalse(deny(allDevicesView).isChecked());

        View lampChangeState = holder.getChildAt(indexAfter("Devices: Change state", "Lamp"));
        assertFalse(grant(lampChangeState).isChecked());
        assertTrue(deny(lampChangeState).isChecked());

        // No rule names Plug, so neither of its toggles is on.
        View plugChangeState = holder.getChildAt(indexAfter("Devices: Change state", "Plug"));
        assertFalse(grant(plugChangeState).isChecked());
        assertFalse(deny(plugChangeState).isChecked());
        // Presetting the toggles from stored rules must not call the listener.
        assertTrue(reported.isEmpty());
    }

    /** Switching allow on replaces a deny with one report; switching it off removes the rule. */
    @Test
    public void toggleReportsOneChange() {
        View lampChangeState = holder.getChildAt(indexAfter("Devices: Change state", "Lamp"));
        // Turning allow on for a row whose deny is on switches deny off and reports a single set
        // with GRANT, not a removal followed by a set.
        grant(lampChangeState).performClick();
        assertFalse(deny(lampChangeState).isChecked());
        assertEquals(Arrays.asList("set DEVICE CHANGE_STATE d1 GRANT"), reported);

        // A second click turns allow off, leaving neither toggle on, and reports removal of the
        // object's rule.
        grant(lampChangeState).performClick();
        assertEquals("remove DEVICE CHANGE_STATE d1", reported.get(1));

        View allUsersCreate = holder.getChildAt(index("Users: Create"));
        // A section row reports through the all-object callbacks instead: onRuleForAll when
        // switched on, onDenyAll when switched off.
        deny(allUsersCreate).performClick();
        deny(allUsersCreate).performClick();
        assertEquals(Arrays.asList("set DEVICE CHANGE_STATE d1 GRANT", "remove DEVICE CHANGE_STATE d1",
                "all USER CREATE DENY", "remove all USER CREATE"), reported);
    }

    /**
     * Returns the first row whose title matches exactly; it throws instead of returning -1 so that
     * a missing section fails with its name.
     */
    private int index(String text) {
        for (int i = 0; i < holder.getChildCount(); i++) {
            if (text.equals(((TextView) holder.getChildAt(i).findViewById(R.id.title)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no line " + text);
    }

    /** The row titled rowText within the section titled sectionText, or -1 when the section has none. */
    private int indexAfter(String sectionText, String rowText) {
        // Starts after the section row and stops at the next section title, recognised by ": ", so
        // rows of later sections never match. indexAfter("Devices: Create", "Lamp") reaches the
        // next section title before any Lamp row and gives -1.
        for (int i = index(sectionText) + 1; i < holder.getChildCount(); i++) {
            String text = ((TextView) holder.getChildAt(i).findViewById(R.id.title)).getText().toString();
            if (text.equals(rowText)) {
                return i;
            }
            if (text.contains(": ")) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * The allow toggle of a row; deny below is its counterpart.
     */
    private static ToggleButton grant(View line) {
        return (ToggleButton) line.findViewById(R.id.btn_grant);
    }

    private static ToggleButton deny(View line) {
        return (ToggleButton) line.findViewById(R.id.btn_deny);
    }
}
