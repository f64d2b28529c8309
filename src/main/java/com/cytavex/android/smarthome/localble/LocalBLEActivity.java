/*
 * Runs the local-server screen over a Bluetooth Low Energy connector rather than a server. It
 * creates the BLE connector, and once connected it copies the units and refresh interval from
 * SettingsManager into AppSettings and loads the device list. A receiver for adapter state changes
 * shows a blocking dialog whenever Bluetooth turns off, offering to re-enable it (then restarting
 * the periodic scan) or to disconnect and return to login. The inherited menu listener is wrapped
 * to add the settings and scan items. First-run help is a chain of showcase overlays, edit then
 * group then ungroup, driven by the "help+edit" and "help+group" keys in the "prefs_help"
 * preferences.
 */
package com.cytavex.android.smarthome.localble;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.cytavex.android.smarthome.localserver.LocalServerActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.Account;
import unnamed.AppSettings;
import unnamed.AuthHelper;
import unnamed.BleBackend;
import unnamed.ConnectionType;
import unnamed.Connector;
import unnamed.FragmentRequest;
import unnamed.BleDevicesFragment;
import unnamed.LocalSettingsFragment;
import unnamed.MenuOption;
import unnamed.Screen;
import unnamed.SettingsManager;
import unnamed.TaskFragment;

public class LocalBLEActivity extends LocalServerActivity {

    public static final void start(Context context){
        context.startActivity(new Intent(context, LocalBLEActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The inherited clickListener is wrapped before super.onCreate runs, so the wrapper is
        // already in place when the parent sets up its views; settings and scan clicks go to
        // OnMenuClickListener and every other id falls through to the original listener.
        View.OnClickListener listener = clickListener;
        clickListener = new OnMenuClickListener(listener);

        super.onCreate(savedInstanceState);
        // After a normal edit click, the group help is offered until the "help+group" key exists;
        // loadScreen replaces this listener while "help+edit" is still missing.
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultClickListener.onClick(view);
                if (!getSharedPreferences("prefs_help", Context.MODE_PRIVATE).contains("help+group")) {
                    showGroupHelp();
                }
            }
        });
    }

    // Shows the help for the group button; the ungroup help follows it
    private void showGroupHelp() {
        // The key is checked again because both edit listeners call this. While the help is
        // pending, group clicks only advance the tutorial and never reach defaultClickListener;
        // once the key exists they fall back to it.
        if (!getSharedPreferences("prefs_help", Context.MODE_PRIVATE).contains("help+group")) {
            groupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (groupHelpShowcase != null)
                        groupHelpShowcase.hide();
                    groupHelpShowcase = null;
                    // The key is written only by the ungroup step, so a group click before that
                    // step finishes reopens the ungroup help instead of grouping.
                    if (!getSharedPreferences("prefs_help", Context.MODE_PRIVATE).contains("help+group")) {
                        showUngroupHelp();
                    } else {
                        defaultClickListener.onClick(view);
                    }
                }
            });
            // The overlay's own button leads to the same next step as tapping the group view, so
            // either path reaches showUngroupHelp.
            groupHelpShowcase = new ShowcaseView.Builder(LocalBLEActivity.this)
                    .setTarget(new ViewTarget(groupView))
                    .setContentText("")
                    .setStyle(R.style.LocalShowcaseTheme_Next)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (groupHelpShowcase != null)
                                groupHelpShowcase.hide();
                            groupHelpShowcase = null;
                            showUngroupHelp();
                        }
                    }).setContentTitle(getString(R.string.blenew_help_group))
                    .build();
        }
    }

    private void showUngroupHelp() {
        // Final step: tapping the ungroup view and dismissing the overlay both write "help+group",
        // which ends the group/ungroup tutorial; only the view tap then performs the ungroup
        // action through defaultClickListener.
        if (!getSharedPreferences("prefs_help", Context.MODE_PRIVATE).contains("help+group")) {
            // This listener stays on the ungroup view afterwards, so each later tap rewrites the
            // key before delegating.
            ungroupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ungroupHelpShowcase != null)
                        ungroupHelpShowcase.hide();
                    ungroupHelpShowcase = null;
                    getSharedPreferences("prefs_help", Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean("help+group", true)
                            .apply();
                    defaultClickListener.onClick(view);
                }
            });
            ungroupHelpShowcase = new ShowcaseView.Builder(LocalBLEActivity.this)
                    .setTarget(new ViewTarget(ungroupView))
                    .setContentText("")
                    .setStyle(R.style.LocalShowcaseTheme)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ungroupHelpShowcase != null)
                                ungroupHelpShowcase.hide();
                            ungroupHelpShowcase = null;
                            getSharedPreferences("prefs_help", Context.MODE_PRIVATE)
                                    .edit()
                                    .putBoolean("help+group", true)
                                    .apply();
                        }
                    }).setContentTitle(getString(R.string.blenew_help_ungroup))
                    .build();
        }
    }

    /**
     * The Bluetooth-off dialog currently shown, or null; kept so a repeated off broadcast replaces
     * the old dialog instead of stacking a second one, and cleared by both of its buttons.
     */
    AlertDialog bluetoothDialog;

    @Override
    protected final void registerReceivers() {
        // Only adapter state changes are observed; unregisterReceivers removes this same receiver
        // object, so the two methods must stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothStateReceiver, filter);
    }

    BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Qui, quando è attivato o disattivato il bluetooth
            BluetoothAdapter blueAdapter = BluetoothAdapter.getDefaultAdapter();
            // Both checks must hold, so transitional states do not open the dialog:
            // STATE_TURNING_OFF is ignored, and the later STATE_OFF broadcast shows it.
            if (!blueAdapter.isEnabled() && blueAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                if (bluetoothDialog != null) {
                    try {
                        // Dismissal failures are swallowed so a stale dialog cannot stop the new
                        // one from showing.
                        bluetoothDialog.dismiss();
                    } catch (Exception e) {
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(LocalBLEActivity.this);
                builder.setTitle(R.string.ble_bluetooth_not_enabled);
                // Not cancelable, so the user must choose one of the two buttons.
                builder.setMessage(R.string.ble_bluetooth_required)
                       .setCancelable(false);
                builder.setPositiveButton(R.string.turn_on, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.dismiss();
                        bluetoothDialog = null;
                        // The scan restarts after a fixed 1000 ms delay rather than on the enable
                        // broadcast; the Handler is bound to the main thread running this click,
                        // so restartBle runs there.
                        BluetoothAdapter.getDefaultAdapter().enable();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                restartBle();
                            }
                        }, 1000);
                    }
                });
                builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Exit disconnects the connector before leaving for the login screen.
                        connector.disconnect();
                        AuthHelper.redirectToLogin(LocalBLEActivity.this);
                        bluetoothDialog = null;
                    }
                });
                bluetoothDialog = builder.create();
                bluetoothDialog.show();
            }
        }
    };

    @Override
    protected final void unregisterReceivers() {
        unregisterReceiver(bluetoothStateReceiver);
    }
    @Override
    protected final void initConnector() {

        // A local account whose getName is fixed to "location"; no other Account member is
        // overridden.
        account = new Account() {
            @Override
            public String getName() {
                return "location";
            }
        };
        // If Connector.create returns null, connect is skipped and loadScreen is never called, so
        // the screen stays unloaded.
        connector = Connector.create(ConnectionType.BLE);
        if (connector != null)
            connector.connect(this, null, null, null, new Runnable() {
                @Override
                public void run() {
                    // The settings are copied into the static AppSettings fields before loadScreen
                    // is posted, so they are already set when the screen loads.
                    AppSettings.pressureUnit = SettingsManager.getInstance().getPressMeasure();
                    AppSettings.temperatureUnit = SettingsManager.getInstance().getTempMeasure();
                    AppSettings.refreshInterval = SettingsManager.getInstance().refreshInterval;
                    // loadScreen is posted to the UI thread because this code does not fix which
                    // thread runs the connect callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadScreen();
                        }
                    });
                }
            });
    }


    @Override
    protected final void onParamsReady( Map<String, String>  params ) {

        // Adds five entries to the parameters the parent prepares, each with a value equal to its
        // key.
        params.put("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.ON_CONTINUES_STATE",
                "com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.ON_CONTINUES_STATE");
        params.put("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.OFF_SYS_NOTIFICATIONS",
                "com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.OFF_SYS_NOTIFICATIONS");
        params.put("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.OFF_FAVORITES",
                "com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.OFF_FAVORITES");
        params.put("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.SIMPLE_GRAPH",
                "com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.SIMPLE_GRAPH");
        params.put("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.SHOW_ORGAN",
                "com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.SHOW_ORGAN");
    }


    @Override
    protected final void loadScreen() {
        // Params and state are cleared first so each load starts fresh.
        params.clear();
        resetState();

        Intent intent = getIntent();

        // When the launching intent names a device, it is handled the way a newly delivered intent
        // would be; otherwise the BLE device list opens.
        if (intent.hasExtra("com.cytavex.android.smarthome.localserver.LocalServerActivity.EXTRA_DEVICE_ID")) {
            onNewIntent(getIntent());
        } else {
            openStartScreen(null);
        }

        // Scanning is scheduled after the first screen is requested.
        restartBle();


        // First run only: until "help+edit" exists, the edit view's listener set in onCreate is
        // replaced and the edit showcase is shown.
        if (!getSharedPreferences("prefs_help", Context.MODE_PRIVATE).contains("help+edit")) {

            editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editHelpShowcase != null)
                        editHelpShowcase.hide();
                    editHelpShowcase = null;
                    // The key is written before the group check, so the next help step starts
                    // right away, and the edit click still performs its normal action last.
                    getSharedPreferences("prefs_help", Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean("help+edit", true)
                            .apply();
                    if (!getSharedPreferences("prefs_help", Context.MODE_PRIVATE).contains("help+group")) {
                        showGroupHelp();
                    }

                    defaultClickListener.onClick(view);
                }
            });

            editHelpShowcase = new ShowcaseView.Builder(LocalBLEActivity.this)
                    .setTarget(new ViewTarget(editView))
                    .setContentText(getString(R.string.blenew_help_edit_info))
                    .setStyle(R.style.LocalShowcaseTheme)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (editHelpShowcase != null)
                                editHelpShowcase.hide();
                            editHelpShowcase = null;
                            getSharedPreferences("prefs_help", Context.MODE_PRIVATE)
                                    .edit()
                                    .putBoolean("help+edit", true)
                                    .apply();
                        }
                    }).setContentTitle(getString(R.string.blenew_help_edit))
                    .build();
        }

    }

    @Override
    protected final void styleHeader(View headerView) {
        // The title set here is overwritten by onScreenChanged on each screen change.
        TextView serverName = (TextView) headerView.findViewById(R.id.server_name_txtview);
        serverName.setText(R.string.slide_menu_home);

        // Hides the category, scene, user, role, group and pairing entries and the categories
        // divider.
        headerView.findViewById(R.id.categories_textview).setVisibility(View.GONE);
        headerView.findViewById(R.id.lighting_textview).setVisibility(View.GONE);
        headerView.findViewById(R.id.weather_textview).setVisibility(View.GONE);
        headerView.findViewById(R.id.plug_textview).setVisibility(View.GONE);
        headerView.findViewById(R.id.sensor_textview).setVisibility(View.GONE);

        headerView.findViewById(R.id.devider_categories).setVisibility(View.GONE);

        headerView.findViewById(R.id.scenes_textview).setVisibility(View.GONE);
        headerView.findViewById(R.id.scene_templates_textview).setVisibility(View.GONE);

        headerView.findViewById(R.id.users_textview).setVisibility(View.GONE);
        headerView.findViewById(R.id.roles_textview).setVisibility(View.GONE);

        headerView.findViewById(R.id.devices_group_textview).setVisibility(View.GONE);
        headerView.findViewById(R.id.pair_textview).setVisibility(View.GONE);
        headerView.findViewById(R.id.unpair_textview).setVisibility(View.GONE);
    }

    @Override
    protected final void onScreenChanged(Screen newScreen) {

        // Runs after the parent's handling, so the title built from quick_connect_via, a space and
        // bluetooth replaces whatever the parent or styleHeader put in the header.
        super.onScreenChanged(newScreen);

        TextView serverName = (TextView) menu.header.findViewById(R.id.server_name_txtview);

        serverName.setText( getString(R.string.quick_connect_via)
                            + " "
                            + getString(R.string.bluetooth));
    }

    @Override
    protected void openStartScreen(String scene) {

        // The scene argument is ignored; the start screen is always the BLE device list with empty
        // parameters. LocalBLEWidgetConfigActivity overrides this.
        Map<String, String> params = new HashMap<>();
        FragmentRequest request = new FragmentRequest(BleDevicesFragment.class, params);
        openFragment(request, true);
    }

    // Handles the settings and scan menu items, passes the others on to the previous listener
    class OnMenuClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View view) {
            // Resource ids are not constants in this build, so the ids are compared in turn.
            int id = view.getId();
            if (id == R.id.settings_textview) {
                    openFragment(new FragmentRequest(LocalSettingsFragment.class, new HashMap()), true);
                    menu.closeMenu(true);
            } else if (id == R.id.scan_textview) {
                    // If the device list is already the current fragment (exact class match, so
                    // subclasses don't count), refresh is sent to it directly; otherwise a new
                    // device list opens with "pressMenu" set to BTN_REFRESH's string.
                    TaskFragment currentFragment = currentFragment();
                    boolean pressMenu = true;
                    if(currentFragment != null
                            && currentFragment.getClass().equals(BleDevicesFragment.class)) {
                        currentFragment.onMenuOption(MenuOption.BTN_REFRESH);
                        pressMenu = false;
                    }
                    if (pressMenu){
                        Map<String, String> params = new HashMap<>();
                        params.put("pressMenu", MenuOption.BTN_REFRESH.toString());
                        FragmentRequest request = new FragmentRequest(BleDevicesFragment.class, params);
                        openFragment(request, true);
                    }
                    menu.closeMenu(true);
            } else {
                // Any other id goes to the listener that was wrapped in onCreate.
                listener.onClick(view);
            }
        }
        private OnMenuClickListener(View.OnClickListener l){
            this.listener = l;
        }
        private final View.OnClickListener listener;
    }


    @Override
    public void onBackPressed() {
        // Each press closes one open help overlay, in the order edit, group, ungroup, without
        // writing the help key, so that help is offered again later. Back reaches the parent only
        // when no overlay is open.
        if (editHelpShowcase != null) {
            editHelpShowcase.hide();
            editHelpShowcase = null;
        } else if (groupHelpShowcase != null) {
            groupHelpShowcase.hide();
            groupHelpShowcase = null;
        } else if (ungroupHelpShowcase != null) {
            ungroupHelpShowcase.hide();
            ungroupHelpShowcase = null;
        } else
            super.onBackPressed();
    }


    /**
     * Each holds the overlay shown for that help step, or null; every hide path sets it back to
     * null, which onBackPressed relies on.
     */
    ShowcaseView editHelpShowcase = null;
    ShowcaseView groupHelpShowcase = null;
    ShowcaseView ungroupHelpShowcase = null;

    /**
     * Acts only when the connector is the BLE provider, which the cast to BleBackend depends on,
     * and does nothing while the backend's core is null. Called after the first screen load and
     * 1000 ms after Bluetooth is re-enabled.
     */
    final void restartBle() {
        if(connector != null && connector.getProviderType().equals(ConnectionType.BLE)) {
            BleBackend core = (BleBackend) connector;
            if (core.core != null)
                core.core.schedulePeriodicScan();
        }
    }

}
