package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.cytavex.android.smarthome.Application;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.ble.service.BLEService;
import com.cytavex.android.smarthome.localble.LocalBLEActivity;
import com.cytavex.android.smarthome.ui.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/**
 * For the Bluetooth job tests: the phone side of a run. The BLE service is created as
 * startService would and handed to every bindService; the mode chooser starts the mode.
 */
final class BleJobs {
    final Application app = (Application) Application.getAppContext();
    ServiceController<BLEService> serviceController;
    BLEService service;
    ActivityController<LoginActivity> login;
    ActivityController<? extends LocalBLEActivity> host;

    /** Bluetooth LE present and switched on, the service ready to bind. */
    BleJobs() {
        GattSteps.freshDatabase(app);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        serviceController = Robolectric.buildService(BLEService.class).create();
        service = serviceController.get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class),
                service.onBind(new Intent()));
    }

    /** The first-run help counts as seen. */
    void helpSeen() {
        app.getSharedPreferences("prefs_help", android.content.Context.MODE_PRIVATE).edit()
                .putBoolean("help+edit", true).putBoolean("help+group", true).commit();
    }

    /** The dialog the current screen shows, once it is up. */
    View dialog() {
        idle();
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                host.get().getSupportFragmentManager().findFragmentByTag("dialog");
        return dialog != null && dialog.isAdded() ? dialog.getView() : null;
    }

    /** The widget updater as the system runs it: created once, then handed each start command. */
    ServiceController<com.cytavex.android.smarthome.ui.widget.WidgetUpdaterService> widgetService;

    /** Hands every service start the app asked for to the widget updater. */
    void runStartedServices() {
        Intent started;
        int startId = 0;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null && started.getComponent().getClassName()
                    .equals(com.cytavex.android.smarthome.ui.widget.WidgetUpdaterService.class.getName())) {
                if (widgetService == null) {
                    widgetService = Robolectric.buildService(com.cytavex.android.smarthome.ui.widget.WidgetUpdaterService.class).create();
                    idle();
                }
                widgetService.withIntent(started).startCommand(0, ++startId);
            }
        }
    }

    /** The mode chooser on screen. */
    LoginActivity openChooser() {
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        return login.get();
    }

    /** Taps the Bluetooth panel of the chooser. */
    void tapBluetooth() {
        login.get().findViewById(R.id.login_bluetooth_lyt).performClick();
        idle();
    }

    /** Opens the activity the chooser (or anything else) started last. */
    LocalBLEActivity openStarted(Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        host = Robolectric.buildActivity(LocalBLEActivity.class, started).setup();
        pump(Duration.ofSeconds(1));
        return host.get();
    }

    /** From the chooser into BLE mode, then the first full scan and the INIT of what it found. */
    LocalBLEActivity enterBleMode() {
        openChooser();
        tapBluetooth();
        LocalBLEActivity activity = openStarted(login.get());
        pump(Duration.ofSeconds(15));
        return activity;
    }

    /** A fresh row of the bulb list for the device or group of that name, as the list draws it. */
    View row(String name) {
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) find(R.id.list);
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            View row = adapter.getGroupView(i, false, null, list);
            if (name.equals(((android.widget.TextView) row.findViewById(R.id.device_name)).getText().toString())) {
                return row;
            }
            for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                View child = adapter.getChildView(i, j, j == adapter.getChildrenCount(i) - 1, null, list);
                if (name.equals(((android.widget.TextView) child.findViewById(R.id.device_name)).getText().toString())) {
                    return child;
                }
            }
        }
        throw new AssertionError("no row " + name);
    }

    TaskFragment screen() {
        return host.get().currentFragment();
    }

    View find(int id) {
        return host.get().findViewById(id);
    }

    /**
     * Runs the main looper in 100 ms steps and gives the app's worker threads (AsyncTask, the
     * colour-write executor) real time between the steps.
     */
    static void pump(Duration duration) {
        pump(duration, 10);
    }

    /** As pump, with realMillis of real time for the worker threads after each step. */
    static void pump(Duration duration, long realMillis) {
        for (long t = 0; t < duration.toMillis(); t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(realMillis);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
