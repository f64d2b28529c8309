package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Looper;

import com.cytavex.android.smarthome.Application;
import com.cytavex.android.smarthome.standin.StandInBleDevice;

/**
 * For rule tests: connects to a stand-in device and runs a driver's steps for one request in the
 * order BLEService runs them (each step that needs a reply waits for its read or write callback;
 * colour writes go on at once), without the service's queue and timeouts.
 */
final class GattSteps extends BluetoothGattCallback {
    final Context context = Application.getAppContext();
    final GattDeviceSession session;
    DeviceRequest request;
    private GattStep current;

    private GattSteps(StandInBleDevice device) {
        session = new GattDeviceSession(device.address, device.name);
    }

    /** Connects and discovers the device's services; the session gets the driver chosen for it. */
    static GattSteps connect(StandInBleDevice device) {
        GattSteps steps = new GattSteps(device);
        BluetoothGatt gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.address)
                .connectGatt(steps.context, false, steps);
        idle();
        gatt.discoverServices();
        idle();
        steps.session.gatt = gatt;
        steps.session.connected = true;
        steps.session.driver = DeviceDriver.createFor(device.name, gatt, null);
        return steps;
    }

    /** Runs the driver's prefix (while a PIN check is pending) and result steps for the request. */
    GattSteps run(DeviceRequest request) throws Exception {
        this.request = request;
        if (session.pinPending) {
            request.addResults(session.planSteps(request));
        }
        request.addResults(session.planAndReport(request));
        next();
        for (int i = 0; i < 50 && current != null; i++) {
            idle();
        }
        BleLightAction.executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
        idle();
        return this;
    }

    private void next() {
        while ((current = request.firstResult()) != null) {
            if (current.execute(session) && current.isEligible()) {
                return;
            }
            request.removeFirstResult();
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        current.onCharacteristic(context, characteristic, request);
        request.removeFirstResult();
        next();
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        current.onStart(context);
        request.removeFirstResult();
        next();
    }

    /**
     * The database helper is a static singleton with the first test's file: each run starts on
     * a database of its own, as a freshly installed app would.
     */
    static void freshDatabase(Application app) {
        DatabaseHolder.getInstance().database.close();
        try {
            java.lang.reflect.Field helper = PhoneDatabaseHelper.class.getDeclaredField("instance");
            helper.setAccessible(true);
            helper.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        DatabaseHolder.init(app);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
