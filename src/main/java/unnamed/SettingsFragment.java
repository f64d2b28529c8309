/*
 * Builds the local-server settings screen, with rows for temperature and pressure units, refresh
 * and notification intervals, notification setup, password change and a color-control toggle.
 * onCreateView inflates the layout, hides the unit and refresh rows when the account lacks cached
 * permission to create users, and wires the toggle. onViewCreated then copies current values from
 * AppSettings and SettingsManager into the fields and row texts, and routes the six rows' clicks
 * through rowClickListener, which opens one of three dialogs or the notifications overlay. Dialog
 * choices write the new value back to its store and update the row text, and unit and refresh
 * changes also start a ServerSyncTask through refreshData. refresh2 fills the notification setup
 * row and resyncs the toggle.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.common.base.Joiner;
import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;
import com.cytavex.android.smarthome.localserver.util.ColoredEditText;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingsFragment extends TaskFragment {

    /**
     * Row values showing the current unit symbol; onViewCreated sets them and the unit dialog
     * updates them.
     */
    TextView temperatureText;
    TextView pressureText;

    /**
     * Row values showing intervals as "<minutes> <label>" and the list of enabled notifications.
     */
    TextView updateIntervalText;
    TextView notificationIntervalText;
    TextView notificationSetupText;

    /**
     * Intervals kept as minute strings in the same form as the grid cells, so MinutesAdapter can
     * match the current choice by text; a refreshInterval of 300000 ms becomes "5".
     */
    String updateIntervalMinutes;
    String notificationIntervalMinutes;

    /**
     * Local copies of the AppSettings units, used to pre-check the matching option when the unit
     * dialog opens.
     */
    TemperatureUnit temperatureUnit;
    PressureUnit pressureUnit;

    ToggleButton colorToggle;
    /**
     * A tap on the toggle's row flips the stored flag itself. The checked-change listener is
     * detached while setChecked runs, because setChecked would otherwise fire colorCheckedListener
     * and write the flag a second time; it is reattached afterwards.
     */
    private View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(final View v) {
            colorToggle.setOnCheckedChangeListener(null);
            boolean newValue = !SettingsManager.getInstance().controlEnabled;
            SettingsManager.getInstance().setControlEnabled(newValue);
            colorToggle.setChecked(newValue);
            colorToggle.setOnCheckedChangeListener(colorCheckedListener);
        }
    };

    /**
     * A direct press on the toggle stores its new checked state as the control flag.
     */
    CompoundButton.OnCheckedChangeListener colorCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            SettingsManager.getInstance().setControlEnabled(isChecked);
        }
    };

    /**
     * Dispatches clicks for all six rows wired in onViewCreated, telling them apart by view id.
     */
    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(final View v) {
            // Resource ids are not constants in this build, so the rows are told apart by if.
            int id = v.getId();
            if (id == R.id.set_temperature_lyt) {
                showTemperaturePressureDialog(true);
            } else if (id == R.id.set_pressure_lyt) {
                showTemperaturePressureDialog(false);
            } else if (id == R.id.set_update_time_lyt) {
                // On BLE connections the refresh row opens the dialog titled for widget updates,
                // otherwise the one titled for server refresh. Both change the same refresh
                // interval, because showTimeDialog treats only NOTIFICATION differently.
                if (getSession().getProviderType().equals(ConnectionType.BLE)) {
                    showTimeDialog(TimeDialogType.UPDATE_WIDGET);
                } else {
                    showTimeDialog(TimeDialogType.REFERSH_FROM_SERVER);
                }
            } else if (id == R.id.set_notification_update_time_lyt) {
                showTimeDialog(TimeDialogType.NOTIFICATION);
            } else if (id == R.id.set_notification_setup_lyt) {
                // Notification setup opens NotificationsFragment as an overlay instead of a
                // dialog.
                getHostCallbacks().showOverlay(new FragmentRequest(NotificationsFragment.class), false);
            } else if (id == R.id.set_change_pass_lyt) {
                showChangePasswordDialog();
            }
        }


    };

    /**
     * Shows one dialog for all three interval types. Only its title and the setting it writes
     * depend on the type. Picking a cell saves the value, updates the row text and closes the
     * dialog.
     */
    private void showTimeDialog(final TimeDialogType type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View dialogView = LayoutInflater.from(getHostCallbacks().getActivity()).inflate(R.layout.local_dialog_update_time, null);

        TextView title = (TextView) dialogView.findViewById(R.id.title);
        // REFERSH_FROM_SERVER and UPDATE_WIDGET get their own titles, and NOTIFICATION falls
        // through to the last string.
        title.setText(type.equals(TimeDialogType.REFERSH_FROM_SERVER) ? R.string.local_server_refresh_data_from_server
                : type.equals(TimeDialogType.UPDATE_WIDGET) ? R.string.update_time
                : R.string.local_server_scans_devices_states);

        builder.setView(dialogView);

        // The dialog is created before the listeners are set, so the close button and the grid can
        // both dismiss it.
        final AlertDialog dialog = builder.create();
        dialogView.findViewById(R.id.update_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }

            }

        });

        GridView minutesGrid = (GridView) dialogView.findViewById(R.id.minutes_gridview);

        // The only choices offered, in minutes. A stored interval outside this list, such as 7
        // minutes, opens the dialog with no cell selected.
        final String[] values = {"1", "5", "10", "15", "20", "30"};

        // Pre-selects the current value of whichever interval this dialog type edits.
        MinutesAdapter adapter = new MinutesAdapter(values, type.equals(TimeDialogType.NOTIFICATION) ? notificationIntervalMinutes : updateIntervalMinutes);

        minutesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String value = (String) parent.getItemAtPosition(position);

                if (type.equals(TimeDialogType.NOTIFICATION)) {
                    notificationIntervalMinutes = value;
                    notificationIntervalText.setText(value + " " + getString(R.string.local_server_minutes));
                    // Persist the new notification interval and tell the notifier about it
                    SettingsManager settings = SettingsManager.getInstance();
                    // Converts minutes to milliseconds, so "15" becomes 900000. Long.valueOf gets
                    // only the fixed numeric strings above, so it does not throw here.
                    long interval = Long.valueOf(value) * 60000L;
                    // Mode 0 is MODE_PRIVATE. apply writes asynchronously, so the in-memory
                    // updateInterval is set right after, and later reads such as onViewCreated see
                    // the new value at once.
                    SharedPreferences.Editor editor = settings.context.getSharedPreferences("com.cytavex.android.smarthome.data.provider.SettingsHelper.SETTINGS_PREFS",
                            0).edit();
                    editor.putLong("com.cytavex.android.smarthome.data.provider.SettingsHelper.UPDATE_NOTIFICATION_INTERVAL",
                            interval);
                    editor.apply();
                    settings.updateInterval = interval;
                    // Announces the change through a broadcast with the interval-changed action,
                    // for any registered receiver.
                    settings.context.sendBroadcast(new Intent("com.cytavex.android.smarthome.notifications.NotificationsHelper.ACTION_NOTIFY_INTERVAL_CHANGED"));
                } else {
                    // Both non-notification types store the shared refresh interval in
                    // milliseconds and then resync data so the new interval is used.
                    updateIntervalMinutes = value;
                    updateIntervalText.setText(value + " " + getString(R.string.local_server_minutes));
                    AppSettings.setRefreshInterval(Long.valueOf(value).longValue() * 60000L);
                    refreshData();
                }

                // Runs after either branch, so any selection closes the dialog.
                dialog.dismiss();
            }
        });

        minutesGrid.setAdapter(adapter);

        dialog.show();
    }

    /**
     * Uses one layout for both units. The first CheckedTextView shows °C or hPa and the second
     * shows °F or mm Hg. A choice persists the unit, updates the row and local field, closes the
     * dialog and resyncs.
     */
    private void showTemperaturePressureDialog(boolean isTemperature) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostCallbacks().getActivity());

        View dialogView = LayoutInflater.from(getHostCallbacks().getActivity()).inflate(R.layout.local_dialog_temperature_pressure, null);

        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        dialogView.findViewById(R.id.temp_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }

            }

        });

        TextView title = (TextView) dialogView.findViewById(R.id.temp_pres_text);
        final CheckedTextView celsiusView = (CheckedTextView) dialogView.findViewById(R.id.celceus_pascale_view);
        final CheckedTextView fahrenheitView = (CheckedTextView) dialogView.findViewById(R.id.farenheit_mm_hg_view);

        if (isTemperature) {
            title.setText(R.string.local_server_temperature);

            celsiusView.setText("\u00B0C");

            // Checks the option matching the current unit and unchecks the other.
            switch (temperatureUnit) {
                case CELSIUS:
                    celsiusView.setChecked(true);
                    fahrenheitView.setChecked(false);
                    break;
                case FARENGEIT:
                    celsiusView.setChecked(false);
                    fahrenheitView.setChecked(true);
                    break;
            }

            // Each option unchecks the other and dismisses the dialog, so the checked state only
            // has to be right when the dialog next opens, when it is re-derived from
            // temperatureUnit.
            celsiusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    AppSettings.setTemperatureUnit(TemperatureUnit.CELSIUS);
                    temperatureText.setText("\u00B0C");
                    temperatureUnit = TemperatureUnit.CELSIUS;
                    fahrenheitView.setChecked(false);
                    dialog.dismiss();
                    refreshData();
                }
            });

            fahrenheitView.setText("\u00B0F");
            fahrenheitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    AppSettings.setTemperatureUnit(TemperatureUnit.FARENGEIT);
                    temperatureText.setText("\u00B0F");
                    celsiusView.setChecked(false);
                    temperatureUnit = TemperatureUnit.FARENGEIT;
                    dialog.dismiss();
                    refreshData();
                }
            });
        } else {
            title.setText(R.string.local_server_pressure);

            celsiusView.setText("hPa");

            switch (pressureUnit) {
                case PASCAL:
                    celsiusView.setChecked(true);
                    fahrenheitView.setChecked(false);
                    break;
                case MM_HG:
                    celsiusView.setChecked(false);
                    fahrenheitView.setChecked(true);
                    break;
            }

            // The display width in pixels picks the label size for the pressure options only. A
            // 720 px wide screen gets local_pressure_size_small and a 1080 px one gets
            // local_pressure_size; temperature labels keep the layout's size.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            if (width < 900) {
                celsiusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.local_pressure_size_small));
                fahrenheitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.local_pressure_size_small));
            } else {
                celsiusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.local_pressure_size));
                fahrenheitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.local_pressure_size));
            }

            // Same sequence as the temperature options: persist, update the row text, mirror the
            // field, clear the other option, dismiss, resync.
            celsiusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    AppSettings.setPressureUnit(PressureUnit.PASCAL);
                    pressureText.setText("hPa");
                    pressureUnit = PressureUnit.PASCAL;
                    fahrenheitView.setChecked(false);
                    dialog.dismiss();
                    refreshData();
                }
            });

            fahrenheitView.setText("mm Hg");
            fahrenheitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    AppSettings.setPressureUnit(PressureUnit.MM_HG);
                    pressureText.setText("mm Hg");
                    celsiusView.setChecked(false);
                    pressureUnit = PressureUnit.MM_HG;
                    dialog.dismiss();
                    refreshData();
                }
            });
        }

        dialog.show();
    }

    /**
     * Asks for the current and a new password. OK validates the current password against the
     * locally saved one before checking the new one. On success it stores the new password
     * locally, starts ChangePasswordTask and closes the dialog.
     */
    private void showChangePasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostCallbacks().getActivity());

        LayoutInflater inflater = LayoutInflater.from(getHostCallbacks().getActivity());
        final View dialogView = inflater.inflate(R.layout.local_dialog_change_pass, null);

        final ColoredEditText currentPassText = (ColoredEditText) dialogView.findViewById(R.id.current_pass_text);
        final ColoredEditText newPassText = (ColoredEditText) dialogView.findViewById(R.id.new_pass_text);

        // The current-password field starts with the focused tint and the new-password field with
        // the grey one.
        currentPassText.getBackground().setColorFilter(getResources().getColor(R.color.focused_text), PorterDuff.Mode.SRC_ATOP);
        newPassText.getBackground().setColorFilter(getResources().getColor(R.color.dialog_text_grey), PorterDuff.Mode.SRC_ATOP);

        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        dialogView.findViewById(R.id.change_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }

            }

        });

        dialogView.findViewById(R.id.change_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows only ASCII letters, digits and underscore. Because of the *, an empty
                // string also matches, so emptiness is checked separately below.
                Pattern pattern = Pattern.compile("[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890_]*");
                final Matcher m1 = pattern.matcher(newPassText.getText().toString().trim());
                final TextView incorectView = (TextView) dialogView.findViewById(R.id.incorrect_pass_view);
                final TextView symbolsView = (TextView) dialogView.findViewById(R.id.pass_symbols_view);

                // The saved password is read with "" as the default when none is stored.
                LocalLoginStore prefs = new LocalLoginStore(getHostCallbacks().getActivity());
                String savePass = prefs.prefs.getString(prefs.context.getString(R.string.key_save_pass), "");
                // A wrong current password is reported first, and the new one is checked only
                // after the current one matches. Both fields are compared after trim, so "  abc  "
                // counts as "abc".
                if (!TextUtils.equals(currentPassText.getText().toString().trim(), savePass)) {
                    incorectView.setVisibility(View.VISIBLE);
                    currentPassText.markIncorrect();
                } else if (TextUtils.isEmpty(newPassText.getText().toString().trim()) || !m1.matches()) {
                    incorectView.setVisibility(View.GONE);
                    currentPassText.incorrect = false;
                    currentPassText.getBackground().setColorFilter(currentPassText.getResources().getColor(R.color.dialog_text_grey), PorterDuff.Mode.SRC_ATOP);
                    symbolsView.setVisibility(View.VISIBLE);
                    newPassText.markIncorrect();
                } else {
                    // Server name, IP and login are read back and saved unchanged, so only the
                    // password changes. The local store is updated before the server call, and
                    // nothing here reverts it if that call fails, since the task's callbacks are
                    // empty.
                    prefs.saveLocalLogin(prefs.prefs.getString(prefs.context.getString(R.string.key_save_server_name), ""),
                            prefs.prefs.getString(prefs.context.getString(R.string.key_save_ip), ""),
                            prefs.prefs.getString(prefs.context.getString(R.string.key_save_login), ""),
                            newPassText.getText().toString().trim());
                    runTask(new ChangePasswordTask(getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), newPassText.getText().toString().trim()));
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Inflates with a null root, hence the InflateParams suppression. It hides rows by cached
     * permission and wires the color toggle; the other rows are wired in onViewCreated.
     */
    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.local_fragment_settings, null);

        // Accounts without the cached USER/CREATE permission lose the temperature, pressure and
        // refresh rows. onViewCreated still attaches listeners to them, but gone views cannot be
        // tapped.
        if (!getSession().getAccessPolicy().hasCachedActionPermission(getHostCallbacks().getSession().getAccount(), ObjectType.USER, ActionType.CREATE)) {
            fragmentView.findViewById(R.id.set_temperature_lyt).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.set_pressure_lyt).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.set_update_time_lyt).setVisibility(View.GONE);
        }

        // The color-control row is always shown. The toggle itself and its surrounding row get
        // separate listeners.
        fragmentView.findViewById(R.id.set_color_control_lyt).setVisibility(View.VISIBLE);
        colorToggle = (ToggleButton) fragmentView.findViewById(R.id.btn_color_check);
        colorToggle.setOnCheckedChangeListener(colorCheckedListener);
        fragmentView.findViewById(R.id.lyt_color_check).setOnClickListener(colorClickListener);

        return fragmentView;
    }

    /**
     * Must run after onCreateView: it binds the row texts, seeds the fields from stored settings
     * and attaches rowClickListener to the six rows.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.set_update_time_lyt).setOnClickListener(rowClickListener);

        temperatureText = (TextView) view.findViewById(R.id.temp_value_textview);
        pressureText = (TextView) view.findViewById(R.id.press_value_textview);

        updateIntervalText = (TextView) view.findViewById(R.id.minutes_textview);
        notificationIntervalText = (TextView) view.findViewById(R.id.update_minutes_textview);
        notificationSetupText = (TextView) view.findViewById(R.id.notification_setup_textview);

        // Snapshots the stored units so the dialog can pre-check without reading AppSettings
        // again.
        temperatureUnit = AppSettings.temperatureUnit;
        pressureUnit = AppSettings.pressureUnit;

        // Integer division converts milliseconds to whole minutes: 300000 becomes "5", and 90000
        // truncates to "1".
        updateIntervalMinutes = String.valueOf(AppSettings.refreshInterval / 60000L);
        updateIntervalText.setText(updateIntervalMinutes + " " + getString(R.string.local_server_minutes));
        // Any unit other than CELSIUS shows °F, and any other than PASCAL shows mm Hg.
        temperatureText.setText(temperatureUnit.equals(TemperatureUnit.CELSIUS) ? "\u00B0C" : "\u00B0F");
        pressureText.setText(pressureUnit.equals(PressureUnit.PASCAL) ? "hPa" : "mm Hg");

        // The notification interval is converted from SettingsManager's in-memory value the same
        // way.
        notificationIntervalMinutes = String.valueOf(SettingsManager.getInstance().updateInterval / 60000L);
        notificationIntervalText.setText(notificationIntervalMinutes + " " + getString(R.string.local_server_minutes));

        view.findViewById(R.id.set_change_pass_lyt).setOnClickListener(rowClickListener);

        view.findViewById(R.id.set_temperature_lyt).setOnClickListener(rowClickListener);
        view.findViewById(R.id.set_pressure_lyt).setOnClickListener(rowClickListener);
        view.findViewById(R.id.set_notification_setup_lyt).setOnClickListener(rowClickListener);
        view.findViewById(R.id.set_notification_update_time_lyt).setOnClickListener(rowClickListener);
    }

    /**
     * Starts a server sync with the fragment's connector and the host's session; unit and
     * refresh-interval changes call this.
     */
    public void refreshData() {
        runTask(new ServerSyncTask(getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity()));
    }

    /**
     * Starts loading notification settings and restores the toggle from the stored flag.
     */
    @Override
    public void refresh2() {
        final FutureCallback<NotificationsData> cb = new FutureCallback<NotificationsData>() {
            @Override
            public final void onSuccess(final NotificationsData data) {
                // Builds the caption list: enabled default categories first, in their defined
                // order, then enabled devices in getAllDevices order. One enabled category plus a
                // device "Lamp" gives "<caption>, Lamp".
                List<String> tmp = new LinkedList<>();
                for (String category : NotificationsAdapter.defaultCategories) {
                    if (data.enabledNames.contains(category)) {
                        tmp.add(getHostCallbacks().getActivity().getString(CategoryIcons.getInstance().getCaption(category)));
                    }
                }
                for (Device device : data.location.getAllDevices()) {
                    if (data.enabledNames.contains(device.getDeviceId())) {
                        tmp.add(device.getDeviceName());
                    }
                }

                final String text = Joiner.on(", ").join(tmp);
                // Guards against the callback arriving while the text view field is still
                // unassigned.
                if (notificationSetupText != null) {
                    notificationSetupText.setText(text);
                }

                // The inherited loaded flag is set only on success. A failure leaves both the flag
                // and the row text unchanged.
                loaded = true;
            }

            @Override
            public final void onFailure(Throwable t) {

            }
        };

        runTask(new LoadNotificationsTask(cb, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity()));

        // The listener is detached while setChecked restores the stored value, so the restore does
        // not write the flag back.
        colorToggle.setOnCheckedChangeListener(null);
        colorToggle.setChecked(SettingsManager.getInstance().controlEnabled);
        colorToggle.setOnCheckedChangeListener(colorCheckedListener);
    }

    @Override
    public final void onParamsReady(final Map<String, String> params) {

    }

    @Override
    public final void onMenuOption(final MenuOption option) {

    }

    /**
     * Calls super.init first, then sets the menu-only options with the settings title on the host.
     */
    @Override
    public void init(final Connector ctx, final HostCallbacks host) {
        super.init(ctx, host);
        host.setMenuOptionsAt(MenuOption.menuOnly, R.string.local_server_settings_fragment_title);
    }

    /**
     * Identifies this fragment to the host as the settings screen.
     */
    @Override
    public Screen getScreen() {
        return Screen.SETTINGS;
    }

}
