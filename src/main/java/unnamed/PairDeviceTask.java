/*
 * Runs a Z-Wave pair, a Z-Wave unpair or a BLE rescan on the connected location and reports
 * through the presenter which devices appeared. It takes a snapshot of the location's devices
 * first, asks the location repository for the operation and waits a fixed time. It then diffs a
 * fresh device set against the snapshot and hands the result to setDevices. The Boolean it returns
 * becomes the callback's result.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceProtocol;
import com.cytavex.android.smarthome.data.entity.PairOperation;

import java.util.LinkedList;
import java.util.Set;

public final class PairDeviceTask extends ServerTask {
    private int operation;
    private DevicesPresenter listener;

    public PairDeviceTask(FutureCallback futureCallback, Connector connector, Account account, Context context, int operation, DevicesPresenter listener) {
        super(futureCallback, connector, account, context);
        this.operation = operation;
        this.listener = listener;
    }

    @Override
    protected Object runInBackground() {
        return pairDevice();
    }

    private Boolean pairDevice() {
        // Taken before the request so that devices already present can be subtracted afterwards.
        Set<Device> devicesBefore = session.getLocationRepository().getLocation(this.connection.getLocationId()).getAllDevices();
        switch (operation) {
            case ActionKind.PAIR: {
                boolean result = session.getLocationRepository().pairDevice(this.connection.getLocationId(), DeviceProtocol.ZWave, PairOperation.AddDevice);
                try {
                    // A three-second wait runs before the result is used. An interrupt only prints
                    // the stack trace, and the code carries on.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (result) {
                    // keep only the devices that appeared since the operation started
                    Set<Device> devices = session.getLocationRepository().getLocation(this.connection.getLocationId()).getAllDevices();
                    // Example: before {A, B} and after {A, B, C} leaves {C}.
                    devices.removeAll(devicesBefore);
                    listener.setDevices(devices);
                } else {
                    listener.setDevices(new LinkedList<Device>());
                }
                return result;
            }
            case ActionKind.UNPAIR: {
                boolean result = session.getLocationRepository().pairDevice(this.connection.getLocationId(), DeviceProtocol.ZWave, PairOperation.RemoveDevice);
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Unpairing reports an empty device list whatever the result.
                listener.setDevices(new LinkedList<Device>());
                return result;
            }
            case ActionKind.SCAN: {
                boolean result = session.getLocationRepository().pairDevice(this.connection.getLocationId(), DeviceProtocol.BLE, PairOperation.Rescan);
                if (result) {
                    try {
                        // A scan waits ten seconds. An interrupt here returns false without
                        // calling setDevices.
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return false;
                    }
                    Set<Device> devices = session.getLocationRepository().getLocation(this.connection.getLocationId()).getAllDevices();
                    devices.removeAll(devicesBefore);
                    listener.setDevices(devices);
                    // A scan the server accepted still counts as failed when no new device showed
                    // up.
                    result = devices.size() > 0;
                }
                return result;
            }
        }
        // An unknown operation code sends no pairing request and returns false.
        return false;
    }
}
