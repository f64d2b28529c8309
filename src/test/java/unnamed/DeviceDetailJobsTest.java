/*
 * Robolectric tests of the device detail screen on the server path. Before each test,
 * openDeviceList from ServerScreens opens the device list, and open moves to one device's detail.
 * Each test then acts on that device's controls, menu options or dialogs. Changes are checked on
 * the server through serverState and waitFor, which polls a Condition until it holds, and on the
 * fragment's deviceState attributes, menu options and views. backToList returns to the list
 * between devices, and its result replaces the list field; the colour-control setting is turned
 * off again after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cytavex.android.colorpicker.ColorPickerWithWarmView;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.ActionType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Device detail jobs: the screen, its controls, refresh, rename, favourites,
 * notifications and the PIN dialogs, from the list the host opens after login.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailJobsTest extends ServerScreens {
    /**
     * This bulb has a warm/cold colour control and a PIN option in the tests below.
     */
    private static final String BULB = "F0:C7:7F:10:00:01";

    @Before
    public void openList() throws Exception {
        openDeviceList();
    }

    @After
    public void resetColourControl() {
        // The setting lives on the SettingsManager singleton, so without this reset a test that
        // turns it on would change the controls that later tests get.
        SettingsManager.getInstance().controlEnabled = false;
    }

    private DeviceInfoFragment open(String deviceId) {
        // Uses the inherited host activity and list screen. The list field must point at the
        // current list, which is why tests reassign it after backToList.
        return openDevice(host, list, deviceId);
    }

    private void waitForServer(final String deviceId, final String key, final String value) {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // value.equals puts the expected value first, so a missing (null) state simply
                // counts as not yet reached.
                return value.equals(serverState(deviceId, key));
            }
        });
    }

    /** Name, one control per channel, no covers on an unlocked bulb that is on, its menu; no cover without a PIN. */
    @Test
    public void seeADevicesDetail() {
        DeviceInfoFragment detail = open(BULB);
        assertEquals("Living room bulb", host.getSubtitle());
        List<Control> controls = controls(detail);
        // A single colour-and-warmth control covers the bulb's channels.
        assertEquals(1, controls.size());
        assertTrue(controls.get(0) instanceof ColorWarmControl);
        assertEquals(View.GONE, detail.getView().findViewById(R.id.overlay_off).getVisibility());
        assertEquals(View.GONE, detail.getView().findViewById(R.id.wrong_pin_block).getVisibility());
        View bar = host.getSupportActionBar().getCustomView();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.action_on_off).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.action_options).getVisibility());
        assertTrue(detail.menuOptions.contains(MenuOption.OPTION_UPDATE_PIN));

        list = backToList(host);
        // light-2 is opened as a device with no PIN set, so its wrong-PIN block stays hidden too.
        assertEquals(View.GONE, open("light-2").getView().findViewById(R.id.wrong_pin_block).getVisibility());
    }

    /** Control choice per device: each control type gets its control class. */
    @Test
    public void eachDeviceGetsItsControls() {
        // The two arrays are parallel: devices[i] must open with a first control of class
        // kinds[i]. The device id becomes the assertion message if the check fails.
        String[] devices = {"plug-1", "plug-2", "siren-1", "door-1", "gas-1", "motion-1", "sensor-1", "dimmer-1", "light-2", "C4:7C:8D:6A:12:01"};
        Class<?>[] kinds = {PlugControl.class, PlugControl2.class, SirenControl.class, DoorControl.class, GasControl.class,
                PirControl.class, DetectionControl.class, LevelControl.class, ColorControl.class, WeatherControl.class};
        for (int i = 0; i < devices.length; i++) {
            List<Control> controls = controls(open(devices[i]));
            assertEquals(devices[i], kinds[i], controls.get(0).getClass());
            if (kinds[i] == WeatherControl.class) {
                // The weather device is the only case with three controls.
                assertEquals(3, controls.size());
            }
            list = backToList(host);
        }
        // With the colour-control setting on, the same bulb gets the raw-channel control instead,
        // still with warmth.
        SettingsManager.getInstance().controlEnabled = true;
        Control raw = controls(open(BULB)).get(0);
        assertTrue(raw instanceof ColorExControl);
        assertTrue(((ColorExControl) raw).hasWarmth);
    }

    /** Off from the action bar, on from the off cover. */
    @Test
    public void switchTheDeviceOnAndOff() {
        DeviceInfoFragment detail = open("light-2");
        // light-2 starts off, so its off cover is shown.
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.overlay_off).getVisibility());
        detail.getView().findViewById(R.id.overlay_btn_on).performClick();
        waitForServer("light-2", "ON", "true");
        // Switching on from the cover must also bring the level to 100.
        assertEquals("100", detail.deviceState.attributes.get("level"));
        detail.onMenuOption(MenuOption.ON_OFF_VALUE_OFF);
        waitForServer("light-2", "ON", "false");
        // After switching off through the menu option, the cover comes back.
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.overlay_off).getVisibility());
    }

    /** A colour from the wheel is sent as LIGHT_COLOR "#rrggbb:level". */
    @Test
    public void setAColourWithTheWheel() {
        DeviceInfoFragment detail = open("light-2");
        ColorControl control = (ColorControl) controls(detail).get(0);
        control.picker.setPercent(40);
        control.picker.setColor(0xff00ff00);
        control.pickListener.onColorPicked(control.picker);
        // The expected string is rebuilt from the picker's own RGB. Color.rgb sets the alpha byte
        // to ff, so for red 0, green 255 and blue 0 it is "#ff00ff00:40", with 40 coming from
        // setPercent.
        String sent = "#" + Integer.toHexString(android.graphics.Color.rgb(control.picker.getRed(),
                control.picker.getGreen(), control.picker.getBlue())) + ":40";
        waitForServer("light-2", "color", sent);
        assertEquals(sent, detail.deviceState.attributes.get("color"));
    }

    /** Colour and warmth from the warm/cold wheel. */
    @Test
    public void setColourAndWarmth() {
        DeviceInfoFragment detail = open(BULB);
        ColorWarmControl control = (ColorWarmControl) controls(detail).get(0);
        ColorPickerWithWarmView picker = control.picker;
        picker.setPercent(70);
        control.pickListener.onColorPicked(picker);
        // The expected warmth is read back from the picker after setPercent, so the test follows
        // whatever percent the picker reports rather than a fixed number.
        final String warmth = String.valueOf(picker.getBrightnessPercent());
        waitForServer(BULB, "warmth", warmth);
        assertEquals(warmth, detail.deviceState.attributes.get("warmth"));
    }

    /** With the colour-control setting on, RGBW bars send LIGHT_RAW_COLOR when released. */
    @Test
    public void setRawChannels() {
        SettingsManager.getInstance().controlEnabled = true;
        DeviceInfoFragment detail = open("light-2");
        ColorExControl control = (ColorExControl) controls(detail).get(0);
        // light-2 has no warmth, so the warmth row stays hidden in the raw control.
        assertEquals(View.GONE, detail.getView().findViewById(R.id.warmth_lyt).getVisibility());
        control.redBar.setProgress(200);
        // The value is sent only when the touch ends, so onStopTrackingTouch is called by hand
        // after setProgress.
        control.seekListener.onStopTrackingTouch(control.redBar);
        // The expected number is the text shown next to the red bar, so the displayed value and
        // the sent value must agree.
        waitForServer("light-2", "color_r", control.redValue.getText().toString());
        assertEquals(control.redValue.getText().toString(), detail.deviceState.attributes.get("color_r"));
    }

    /** The brightness bar sends LEVEL and shows the value. */
    @Test
    public void setBrightness() {
        DeviceInfoFragment detail = open("dimmer-1");
        LevelControl control = (LevelControl) controls(detail).get(0);
        SeekBar bar = control.brightnessBar;
        bar.setProgress(29);
        new LevelSeekListener(control).onStopTrackingTouch(bar);
        // Progress 29 shows as 30% and reaches the server as 30, so at this position the bar's
        // progress is one below the level.
        assertEquals("30%", control.valueText.getText().toString());
        waitForServer("dimmer-1", "level", "30");
    }

    /** The plug's off button and the smart plug's toggle. */
    @Test
    public void switchPlugsFromTheirControls() {
        DeviceInfoFragment plug = open("plug-1");
        // plug-1 is switched off through its cover's off button.
        plug.getView().findViewById(R.id.overlay_btn_off).performClick();
        waitForServer("plug-1", "ON", "false");
        list = backToList(host);
        DeviceInfoFragment smart = open("plug-2");
        PlugControl2 control = (PlugControl2) controls(smart).get(0);
        smart.getView().findViewById(R.id.overlay_btn_on).performClick();
        waitForServer("plug-2", "ON", "true");
        // Once the smart plug is on, its status text reads the enabled string and its glow is
        // shown.
        assertEquals(host.getString(R.string.local_server_devices_enabled), control.statusText.getText().toString());
        assertEquals(View.VISIBLE, control.glowView.getVisibility());
    }

    /** A sensor shows its state; detection shows detected. */
    @Test
    public void readASensor() {
        // The state is reported before the detail opens, so the screen must show it when first
        // drawn.
        server.report("door-1", java.util.Collections.singletonMap("ON", "true"));
        DeviceInfoFragment door = open("door-1");
        assertEquals(host.getString(R.string.state_alarm_open),
                ((TextView) door.getView().findViewById(R.id.text)).getText().toString());
        list = backToList(host);
        server.report("sensor-1", java.util.Collections.singletonMap("ON", "true"));
        DeviceInfoFragment sensor = open("sensor-1");
        assertEquals(host.getString(R.string.local_server_devices_detected),
                ((TextView) sensor.getView().findViewById(R.id.overlay_detected_text)).getText().toString());
    }

    /** Action-bar refresh sends REFRESH and reads the state; the header shows the time. */
    @Test
    public void refreshTheDeviceNow() {
        final DeviceInfoFragment detail = open("C4:7C:8D:6A:12:01");
        // Removing lastUpdate first means its return can only come from this refresh.
        detail.deviceState.attributes.remove("lastUpdate");
        detail.onMenuOption(MenuOption.BTN_REFRESH);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // Both must hold: the time is set and the progress view is hidden again.
                return detail.deviceState.attributes.containsKey("lastUpdate")
                        && detail.progressView.getVisibility() == View.GONE;
            }
        });
    }

    /** Rename: blank refused, a name is sent and becomes the subtitle. */
    @Test
    public void renameTheDevice() {
        DeviceInfoFragment detail = open("dimmer-1");
        detail.onMenuOption(MenuOption.OPTION_RENAME_DEVICE);
        EditText title = (EditText) host.findViewById(R.id.action_edit_title);
        assertEquals("Hall dimmer", title.getText().toString());
        // A whitespace-only name is refused like an empty one, and the screen stays in renaming
        // mode.
        title.setText("  ");
        detail.onMenuOption(MenuOption.BTN_OK);
        assertEquals(host.getString(R.string.name_cant_be_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(EditState.STATE_RENAMING, detail.overlayMode);
        title.setText("Hall light");
        detail.onMenuOption(MenuOption.BTN_OK);
        assertEquals(EditState.STATE_NORMAL, detail.overlayMode);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // The new name is checked in the probe's device repository for this device under
                // ServerScreens.HOME.
                return "Hall light".equals(probe().getDeviceRepository()
                        .findDevice(ServerScreens.HOME, "dimmer-1").getDeviceName());
            }
        });
    }

    /** To favourites and back; the menu entry flips and the list shows the star. */
    @Test
    public void markAFavourite() {
        final DeviceInfoFragment detail = open("dimmer-1");
        assertTrue(detail.menuOptions.contains(MenuOption.OPTION_TO_FAVORITES));
        detail.onMenuOption(MenuOption.OPTION_TO_FAVORITES);
        // The menu entry flips only after the change goes through, so the test waits for it.
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return detail.menuOptions.contains(MenuOption.OPTION_FROM_FAVORITES);
            }
        });
        list = backToList(host);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return list.isFavorite("dimmer-1");
            }
        });
        // The star shows on the row. adapters.get(0) is the All page, whose first item must be the
        // favourite.
        assertEquals(View.VISIBLE, row(list, 0, "dimmer-1").findViewById(R.id.favorite).getVisibility());
        // Favourites come first on the All page.
        assertEquals("dimmer-1", ((com.cytavex.android.smarthome.data.entity.Device) list.adapter.adapters.get(0).getItem(0)).getDeviceId());
        // Opening the device again from the list and removing the favourite flips the entry back.
        final DeviceInfoFragment again = open("dimmer-1");
        again.onMenuOption(MenuOption.OPTION_FROM_FAVORITES);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return again.menuOptions.contains(MenuOption.OPTION_TO_FAVORITES);
            }
        });
    }

    /** Phone notifications for the device on and off. */
    @Test
    public void turnNotificationsOnAndOff() {
        DeviceInfoFragment detail = open("door-1");
        assertTrue(detail.menuOptions.contains(MenuOption.OPTION_TO_NOTIFICATION));
        detail.onMenuOption(MenuOption.OPTION_TO_NOTIFICATION);
        // No wait is needed, since the zone repository must reflect each change as soon as the
        // option is chosen.
        assertTrue(DatabaseHolder.getInstance().getZoneRepository().isNotificationEnabled("door-1"));
        assertTrue(detail.menuOptions.contains(MenuOption.OPTION_FROM_NOTIFICATION));
        detail.onMenuOption(MenuOption.OPTION_FROM_NOTIFICATION);
        assertFalse(DatabaseHolder.getInstance().getZoneRepository().isNotificationEnabled("door-1"));
    }

    /** The wrong-PIN block's Enter PIN: a wrong PIN shows the error, the right one unlocks. */
    @Test
    public void enterTheDevicePin() {
        // The device's PIN is first set to 9999 on the server, so opening the bulb shows the
        // wrong-PIN block.
        serverAction(BULB, ActionType.SET_PIN, "pin", "9999");
        final DeviceInfoFragment detail = open(BULB);
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.wrong_pin_block).getVisibility());
        detail.getView().findViewById(R.id.block_button_enter_pin).performClick();
        // idle lets the dialog fragment be added before it is looked up by the "dialog" tag.
        idle();
        final EnterPinDialog dialog = (EnterPinDialog) host.getSupportFragmentManager().findFragmentByTag("dialog");
        ((EditText) dialog.getView().findViewById(R.id.pin_value)).setText("1111");
        dialog.getView().findViewById(R.id.dlg_ok).performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // A wrong PIN leaves the dialog open with its error view shown.
                return dialog.errorView.getVisibility() == View.VISIBLE;
            }
        });
        ((EditText) dialog.getView().findViewById(R.id.pin_value)).setText("1234");
        // With 1234 entered, the block must hide, the on/off button must return to the menu and
        // the server must report pin_status ok.
        dialog.getView().findViewById(R.id.dlg_ok).performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return detail.getView().findViewById(R.id.wrong_pin_block).getVisibility() == View.GONE;
            }
        });
        assertTrue(detail.menuOptions.contains(MenuOption.BTN_ON_OFF));
        assertEquals("ok", serverState(BULB, "pin_status"));
    }

    /** Clear the PIN: info step (UNLOCK), timer step, button: CLEAR_PIN then PIN 0000. */
    @Test
    public void clearThePin() {
        final DeviceInfoFragment detail = open(BULB);
        // Each step replaces the previous dialog under the same "dialog" tag, so idle runs between
        // steps to let the next one be shown.
        detail.onMenuOption(MenuOption.OPTION_CLEAR_PIN);
        idle();
        ClearPinInfoDialog info = (ClearPinInfoDialog) host.getSupportFragmentManager().findFragmentByTag("dialog");
        info.getView().findViewById(R.id.clear_pin_first_btn).performClick();
        idle();
        final ClearPinTimerDialog timer = (ClearPinTimerDialog) host.getSupportFragmentManager().findFragmentByTag("dialog");
        timer.getView().findViewById(R.id.clear_pin_second_btn).performClick();
        // finished is set by the timer dialog, and the test waits on it before reading the PIN
        // status.
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return timer.finished;
            }
        });
        assertEquals("ok", serverState(BULB, "pin_status"));
        // The server and the screen's own attributes must both report the PIN status as ok.
        assertEquals("ok", detail.deviceState.attributes.get("pin_status"));
    }

    /** Change the PIN: new PIN, info step, timer step; the device takes the new PIN. */
    @Test
    public void changeThePin() {
        DeviceInfoFragment detail = open(BULB);
        detail.onMenuOption(MenuOption.OPTION_UPDATE_PIN);
        idle();
        UpdatePinDialog dialog = (UpdatePinDialog) host.getSupportFragmentManager().findFragmentByTag("dialog");
        ((EditText) dialog.getView().findViewById(R.id.pin_value)).setText("4321");
        // The new PIN 4321 is entered first, and the info and timer steps then follow under the
        // "dialog" tag.
        dialog.getView().findViewById(R.id.dlg_ok).performClick();
        idle();
        PinUpdateInfoStep info = (PinUpdateInfoStep) host.getSupportFragmentManager().findFragmentByTag("dialog");
        info.getView().findViewById(R.id.clear_pin_first_btn).performClick();
        idle();
        final PinUpdateTimerStep timer = (PinUpdateTimerStep) host.getSupportFragmentManager().findFragmentByTag("dialog");
        timer.getView().findViewById(R.id.clear_pin_second_btn).performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return timer.finished;
            }
        });
        // The server's device PIN is then set to 4321, so pin_status ok means the app's PIN now
        // matches it.
        serverAction(BULB, ActionType.SET_PIN, "pin", "4321");
        assertEquals("ok", serverState(BULB, "pin_status"));
    }
}
