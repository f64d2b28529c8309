package com.cytavex.android.smarthome.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stands in for a powered Bluetooth LE device within radio range of the phone, under
 * Robolectric's Bluetooth shadows (which produce no scan results and call the app's gatt callback
 * synchronously). It advertises its name to every LE scan the app has running, accepts the app's
 * gatt connection, and answers reads and writes from its own state.
 *
 * Every callback to the app is posted to the main looper, as a phone's Bluetooth stack delivers
 * them later and on another thread: a write updates the device at once and its acknowledgement is
 * posted; a read is answered when the posted callback runs. Callbacks for a gatt the app has
 * closed are dropped (a closed gatt has no callback on a phone), and writes to it are ignored.
 * Writes without response (WRITE_TYPE_NO_RESPONSE) get no acknowledgement: the app sends its
 * colour frames that way and does not wait for them.
 *
 * Subclasses say which device they are: its service, how it answers a read and what a write does.
 * A frame log ("W ffe1:2100000000…", "R ffe3:00") records what the app sent and read.
 */
public abstract class StandInBleDevice {
    /** 16-bit Bluetooth SIG base UUID, as the app names its services and characteristics. */
    public static UUID uuid16(int shortUuid) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    public final String address;
    public final String name;
    /** Frames in the order the device saw them. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected final BluetoothDevice device;
    /** The app's current link, or null while disconnected. */
    protected BluetoothGatt gatt;

    private long advertisePeriodMs;
    private final Runnable advertiseTask = new Runnable() {
        @Override
        public void run() {
            advertiseOnce();
            if (advertisePeriodMs > 0) {
                mainHandler.postDelayed(this, advertisePeriodMs);
            }
        }
    };

    protected StandInBleDevice(String address, String name) {
        this.address = address;
        this.name = name;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled()) {
            shadowOf(adapter).setEnabled(true);
        }
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(new ConnectionInterceptor());
    }

    /** The service the device offers on a connection. */
    protected abstract BluetoothGattService createService();

    /** The bytes a read of this characteristic returns now. */
    protected abstract byte[] answerRead(UUID characteristic);

    /** Applies a frame the app wrote. */
    protected abstract void onWrite(UUID characteristic, byte[] value);

    /** Forgets what belongs to one connection (a login, for instance). */
    protected void onLinkDropped() {
    }

    /** Advertises every periodMs on the main looper until stopAdvertising. */
    public void startAdvertising(long periodMs) {
        stopAdvertising();
        advertisePeriodMs = periodMs;
        mainHandler.post(advertiseTask);
    }

    public void stopAdvertising() {
        advertisePeriodMs = 0;
        mainHandler.removeCallbacks(advertiseTask);
    }

    /** One advertisement (flags and complete local name) to every LE scan now running. */
    public void advertiseOnce() {
        List<BluetoothAdapter.LeScanCallback> callbacks = new ArrayList<BluetoothAdapter.LeScanCallback>(
                shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks());
        byte[] record = scanRecord();
        for (BluetoothAdapter.LeScanCallback callback : callbacks) {
            callback.onLeScan(device, -55, record);
        }
    }

    /** AD records: flags (type 0x01) and the complete local name (type 0x09). */
    byte[] scanRecord() {
        byte[] nameBytes = name.getBytes();
        byte[] record = new byte[3 + 2 + nameBytes.length];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (nameBytes.length + 1);
        record[4] = 0x09;
        System.arraycopy(nameBytes, 0, record, 5, nameBytes.length);
        return record;
    }

    /** The device ends the link itself (out of range, switched off). */
    public void dropConnection() {
        final BluetoothGatt link = gatt;
        if (link != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    shadowOf(link).notifyDisconnection(address);
                }
            });
        }
    }

    public boolean isConnected() {
        return gatt != null && !shadowOf(gatt).isClosed() && shadowOf(gatt).isConnected();
    }

    /** A characteristic the app may read and write either way. */
    protected static BluetoothGattCharacteristic characteristic(int shortUuid) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid16(shortUuid),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        // Writes are acknowledged unless the app asks for WRITE_TYPE_NO_RESPONSE itself.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        // The shadow delivers no read for a characteristic without a value.
        characteristic.setValue(new byte[]{0});
        return characteristic;
    }

    protected static BluetoothGattService service(int shortUuid, int... characteristicUuids) {
        BluetoothGattService service = new BluetoothGattService(uuid16(shortUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int characteristicUuid : characteristicUuids) {
            service.addCharacteristic(characteristic(characteristicUuid));
        }
        return service;
    }

    static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    static String shortName(UUID uuid) {
        return uuid.toString().substring(4, 8);
    }

    /** Takes each new gatt the app opens to this device. */
    final class ConnectionInterceptor implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
        @Override
        public void onNewGattConnection(final BluetoothGatt newGatt) {
            ShadowBluetoothGatt shadow = shadowOf(newGatt);
            shadow.setGattCallback(new Relay(newGatt, shadow.getGattCallback()));
            shadow.addDiscoverableService(createService());
            gatt = newGatt;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!shadowOf(newGatt).isClosed()) {
                        shadowOf(newGatt).notifyConnection(address);
                    }
                }
            });
        }
    }

    /**
     * Sits between the shadow gatt and the app's callback: answers for the device and posts each
     * callback to the main looper.
     */
    final class Relay extends BluetoothGattCallback {
        private final BluetoothGatt link;
        private final BluetoothGattCallback app;

        Relay(BluetoothGatt link, BluetoothGattCallback app) {
            this.link = link;
            this.app = app;
        }

        private void post(final Runnable callback) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!shadowOf(link).isClosed()) {
                        callback.run();
                    }
                }
            });
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                synchronized (StandInBleDevice.this) {
                    if (gatt == link) {
                        gatt = null;
                    }
                    onLinkDropped();
                }
            }
            post(new Runnable() {
                @Override
                public void run() {
                    app.onConnectionStateChange(g, status, newState);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            post(new Runnable() {
                @Override
                public void run() {
                    app.onServicesDiscovered(g, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic ch, final int status) {
            if (shadowOf(link).isClosed()) {
                return;
            }
            byte[] value = ch.getValue();
            synchronized (StandInBleDevice.this) {
                log.add("W " + shortName(ch.getUuid()) + ":" + hex(value));
                onWrite(ch.getUuid(), value);
            }
            if (ch.getWriteType() != BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        app.onCharacteristicWrite(g, ch, status);
                    }
                });
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value, int status) {
            read(g, ch);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            read(g, ch);
        }

        private void read(final BluetoothGatt g, final BluetoothGattCharacteristic ch) {
            post(new Runnable() {
                @Override
                public void run() {
                    byte[] answer;
                    synchronized (StandInBleDevice.this) {
                        answer = answerRead(ch.getUuid());
                        log.add("R " + shortName(ch.getUuid()) + ":" + hex(answer));
                    }
                    ch.setValue(answer);
                    app.onCharacteristicRead(g, ch, answer, BluetoothGatt.GATT_SUCCESS);
                }
            });
        }
    }
}
