/*
 * Drives the server device list under Robolectric through zone creation, renaming and deletion,
 * removing devices from a zone, and Z-Wave pairing, unpairing and Bluetooth scanning. It checks
 * both what the screen shows and what the server's location repository reports. Each test starts
 * from a freshly opened list, then acts through list.onMenuOption or clicks on dialog views. After
 * each action it calls idle or polls waitFor with a Condition until the asynchronous reload
 * settles. Small helpers fetch the zone-name dialog, type and confirm a name, find a server zone
 * by exact name, and test a zone for a device id.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.Zone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Zone and pairing jobs of the server device list.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoneAndPairingJobsTest extends ServerScreens {

    @Before
    public void openList() throws Exception {
        // Runs before every test, so each test begins on the device list with no mode or page left
        // over from another.
        openDeviceList();
    }

    private View zoneDialog() {
        // Takes the most recently shown AlertDialog, so it must be called right after the menu
        // option that opens the zone-name dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The root view serves later lookups of the error label and the OK button, not just the
        // name field.
        return dialog.findViewById(R.id.zone_name).getRootView();
    }

    private void typeZoneName(View dialog, String name) {
        ((EditText) dialog.findViewById(R.id.zone_name)).setText(name);
        dialog.findViewById(R.id.dlg_ok).performClick();
        // Lets posted work run after OK, so the caller can read the error text or start waiting.
        idle();
    }

    private Zone serverZone(String name) {
        for (Zone zone : probe().getLocationRepository().getLocation(ServerScreens.HOME).getAllZones()) {
            // The match is exact. A missing name returns null, which the delete test asserts.
            if (zone.getName().equals(name)) {
                return zone;
            }
        }
        return null;
    }

    private static boolean zoneHolds(Zone zone, String deviceId) {
        for (Device device : zone.getDevices()) {
            // Compares device ids with equals; a zone without devices gives false.
            if (device.getDeviceId().equals(deviceId)) {
                return true;
            }
        }
        return false;
    }

    private DialogFragment dialog() {
        // Each pairing step replaces the fragment under the tag "dialog", so every call returns
        // the step now showing.
        return (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /** A new zone (blank and taken names refused), then ticking devices into it. */
    @Test
    public void createAZoneAndAddDevicesToIt() {
        list.onMenuOption(MenuOption.OPTION_ADD_ZONE);
        View dialog = zoneDialog();
        // A name of spaces only gets the empty-name message, so blank input is judged after
        // trimming.
        typeZoneName(dialog, "  ");
        TextView error = (TextView) dialog.findViewById(R.id.name_not_empty_view);
        assertEquals(host.getString(R.string.name_cant_be_empty), error.getText().toString());
        // " kitchen" clashes with the existing "Kitchen", so the duplicate check ignores the
        // leading space and letter case.
        typeZoneName(dialog, " kitchen");
        assertEquals(host.getString(R.string.same_zone_name), error.getText().toString());
        typeZoneName(dialog, "Garage");
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // Five pages once the new zone exists, with the list switched to SELECT so devices
                // can be ticked into it.
                return list.adapter.getCount() == 5 && list.getMode() == ServerMode.SELECT;
            }
        });
        // The pager moves to the new zone's page, index 4.
        assertEquals(4, list.zonesPager.getCurrentItem());
        // Ticking the check area of the motion-1 row selects it and shows the action button.
        row(list, 4, "motion-1").findViewById(R.id.lyt_mode_check).performClick();
        assertTrue(list.isSelected("motion-1"));
        assertEquals(View.VISIBLE, list.listActionButton.getVisibility());
        list.listActionButton.performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                Zone garage = serverZone("Garage");
                return garage != null && zoneHolds(garage, "motion-1");
            }
        });
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // After the devices are added, the list returns to NORMAL on page 3.
                return list.getMode() == ServerMode.NORMAL && list.zonesPager.getCurrentItem() == 3;
            }
        });
    }

    /** Renaming the zone of the current tab. */
    @Test
    public void renameAZone() {
        list.zonesPager.setCurrentItem(1);
        list.onMenuOption(MenuOption.OPTION_RENAME_ZONE);
        View dialog = zoneDialog();
        // The dialog opens prefilled with the current tab's name, confirming that page 1 is Living
        // room.
        assertEquals("Living room", ((EditText) dialog.findViewById(R.id.zone_name)).getText().toString());
        typeZoneName(dialog, "Lounge");
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // Polls the tab title because the rename reaches the adapter only after a reload.
                return "Lounge".equals(list.adapter.getPageTitle(1).toString());
            }
        });
        assertTrue(serverZone("Lounge") != null);
    }

    /** Deleting the zone of the current tab; its devices become unassigned. */
    @Test
    public void deleteAZone() {
        list.zonesPager.setCurrentItem(2);
        list.onMenuOption(MenuOption.OPTION_DELETE_ZONE);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // The wait also requires page 2's adapter to exist and show gas-1, so the server
                // assertion runs only after the reload.
                return list.adapter.getCount() == 3 && list.adapter.adapters.get(2) != null
                        && row(list, 2, "gas-1") != null;
            }
        });
        assertEquals(null, serverZone("Kitchen"));
    }

    /** Remove mode locks paging and a row's remove panel takes the device out of its zone. */
    @Test
    public void removeDevicesFromAZone() {
        list.zonesPager.setCurrentItem(1);
        list.onMenuOption(MenuOption.OPTION_REMOVE_DEVICES);
        assertEquals(ServerMode.REMOVE, list.getMode());
        // Paging is locked so the user stays on the zone being edited.
        assertFalse(list.zonesPager.pagingEnabled);
        View row = row(list, 1, "plug-2");
        assertEquals(View.VISIBLE, row.findViewById(R.id.lyt_mode_edit).getVisibility());
        row.findViewById(R.id.lyt_mode_edit).performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return !zoneHolds(serverZone("Living room"), "plug-2");
            }
        });
        // Called for its effect: the next assertion shows it takes the list back to NORMAL.
        list.isCancellable();
        assertEquals(ServerMode.NORMAL, list.getMode());
    }

    /** Pair a Z-Wave device: type, instruction, then the pairing dialog; the list reloads with it. */
    @Test
    public void pairAZWaveDevice() {
        // Kept final so the anonymous Condition can compare the device count against it.
        final int before = list.adapter.location.getAllDevices().size();
        list.onMenuOption(MenuOption.OPTION_PAIR);
        idle();
        assertTrue(dialog() instanceof SelectDeviceDialog);
        // Each button advances the pairing flow one step: device type, then instruction, then the
        // pairing dialog.
        dialog().getView().findViewById(R.id.pair_next_first_btn).performClick();
        idle();
        assertTrue(dialog() instanceof PairSecondStepDialog);
        dialog().getView().findViewById(R.id.pair_next_second_btn).performClick();
        idle();
        assertTrue(dialog() instanceof PairDeviceDialog);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return list.adapter.location.getAllDevices().size() == before + 1;
            }
        });
        // The new device has the "new" badge and comes first on the All page.
        Device first = (Device) list.adapter.adapters.get(0).getItem(0);
        assertTrue(list.isNew(first.getDeviceId()));
        assertEquals(View.VISIBLE, row(list, 0, first.getDeviceId())
                .findViewById(R.id.device_new).getVisibility());
    }

    /** Unpair a Z-Wave device; the list reloads without it. */
    @Test
    public void unpairAZWaveDevice() {
        final int before = list.adapter.location.getAllDevices().size();
        // Unpairing goes straight to the pairing dialog, with no type or instruction steps.
        list.onMenuOption(MenuOption.OPTION_UNPAIR);
        idle();
        assertTrue(dialog() instanceof PairDeviceDialog);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return list.adapter.location.getAllDevices().size() == before - 1;
            }
        });
    }

    /** Scan for Bluetooth devices through the server; new ones appear in the list. */
    @Test
    public void scanForBluetoothDevices() {
        final int before = list.adapter.location.getAllDevices().size();
        list.onMenuOption(MenuOption.OPTION_SCAN);
        idle();
        assertTrue(dialog() instanceof PairDeviceDialog);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // The count only has to grow, since a scan may add more than one device.
                return list.adapter.location.getAllDevices().size() > before;
            }
        });
    }
}
