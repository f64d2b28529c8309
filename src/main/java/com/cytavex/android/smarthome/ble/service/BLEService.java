/*
 * Runs as an Android service that finds BLE devices, keeps one GattDeviceSession per address and
 * carries out device requests one at a time through a state machine guarded by the service's own
 * lock. Scans, receivers, the refresh alarm and the periodic executor feed DeviceRequest objects
 * into addAction, which queues them. doNext takes the head request only while state is IDLE, then
 * either works on the connected session or first runs a targeted scan, a connect and service
 * discovery. performCurrentAction turns the request into GattStep objects that runMessagesSending
 * executes in order, the GATT read and write callbacks advance that list, and delayed handler
 * tasks give up on stalled stages. Each finished, failed or timed-out request returns state to
 * IDLE and calls doNext again, so the queue drains until empty.
 */
package com.cytavex.android.smarthome.ble.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.common.util.concurrent.SettableFuture;
import com.google.gson.Gson;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceCategory;
import com.cytavex.android.smarthome.data.entity.LogEntry;
import com.cytavex.android.smarthome.data.entity.Widget;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import unnamed.ActionStorage;
import unnamed.ActionTaskFactory;
import unnamed.AppLogger;
import unnamed.BleBackend;
import unnamed.BleBroadcasts;
import unnamed.BleFlag;
import unnamed.BleState;
import unnamed.ByteUtils;
import unnamed.DatabaseHolder;
import unnamed.GattStep;
import unnamed.DeviceActionHandler;
import unnamed.DeviceDriver;
import unnamed.DeviceManager;
import unnamed.DeviceRequest;
import unnamed.GattDeviceSession;
import unnamed.PresetManager;
import unnamed.RequestType;
import unnamed.ServiceBinder;
import unnamed.SettingsManager;

/**
 * startLeScan, stopLeScan and LeScanCallback used below belong to the adapter API that
 * JELLY_BEAN_MR2 (API 18) introduced.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BLEService extends Service implements DeviceActionHandler, DeviceManager {

    /**
     * Source of hasActivePreset, which doNext and reconnectLockedDevices use to decide whether a
     * device stays connected; onDestroy shuts down its scheduler and releases its wake lock.
     */
    private PresetManager deviceManager;
    /**
     * The ActionTaskFactory built in onCreate with this service as listener; getStore hands it out
     * and onDestroy releases it.
     */
    private ActionStorage bleConfig;
    /**
     * Created in onCreate, so it posts to that thread's looper; scan starts, service discovery and
     * every stage timeout run through it.
     */
    Handler handler;
    private AlarmManager alarmManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // getAdapter returns null when the device has no Bluetooth adapter; startScanAll checks
        // for that before scanning.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        this.bluetoothAdapter = bluetoothManager.getAdapter();
        // Created before startScanAll, which posts the delayed scan stop to it.
        handler = new Handler();
        // Runs before the receivers, the executor and PresetManager exist; the queue is still
        // empty here, so a failed start only reaches doNext's empty-queue branch.
        startScanAll();
        registerAppReceiver(startScanReceiver, new IntentFilter("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.ACTION_BLE_START_SCAN"));
        registerAppReceiver(refreshDevicesReceiver, new IntentFilter("com.cytavex.android.smarthome.ble.service.BLEService.ACTION_REFRESH_DEVICES"));
        BleBackend backend = new BleBackend();
        backend.core = this;
        // backend.core and bleConfig.listener both point back to this service, and both are set
        // before restoreActions runs.
        bleConfig = new ActionTaskFactory(this, backend);
        bleConfig.listener = this;
        bleConfig.restoreActions(this);
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // schedulePeriodicScan shuts this executor down and replaces it with the one that
        // schedules the ten-minute scans.
        scanExecutor = Executors.newScheduledThreadPool(1);
        registerReceiver(adapterStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        registerAppReceiver(refreshIntervalReceiver, new IntentFilter("com.cytavex.android.smarthome.ble.service.BLEService.ACTION_REFRESH_INTERVAL_CHANGED"));
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_ble_need_start_scan");
        filter.addAction("action_ble_need_stop_scan");
        registerAppReceiver(actionReceiver, filter);
        updateRefreshAlarm();
        deviceManager = new PresetManager(this, this);
        // refreshTask stays registered until onDestroy removes it.
        SettingsManager.getInstance().listeners.add(refreshTask);
    }

    /**
     * On API 33 and later the receiver is registered as not exported, so broadcasts from other
     * apps do not reach it; the RECEIVER_NOT_EXPORTED constant exists only from that level, so
     * older releases use the two-argument form.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        AppLogger.debug("STATE", "we are done here....");
        super.onDestroy();
        SettingsManager.getInstance().listeners.remove(refreshTask);
        deviceManager.activePresets.clear();
        // The wake lock is released only while held, because releasing an unheld wake lock throws.
        deviceManager.scheduler.shutdown();
        if (deviceManager.wakeLock.isHeld()) {
            deviceManager.wakeLock.release();
        }
        // unregisterReceiver throws for a receiver that is not registered, so this list has to
        // match the receivers registered in onCreate.
        unregisterReceiver(refreshIntervalReceiver);
        unregisterReceiver(startScanReceiver);
        unregisterReceiver(refreshDevicesReceiver);
        unregisterReceiver(adapterStateReceiver);
        unregisterReceiver(actionReceiver);
        bleConfig.release();
        scanExecutor.shutdown();
        handler.removeCallbacksAndMessages(null);
        // The removed tasks would have stopped a running scan, so it is stopped here.
        try {
            bluetoothAdapter.stopLeScan(leScanCallback);
            bluetoothAdapter.stopLeScan(scanDeviceCallback);
        } catch (Exception e) {

        }
        // Uses the same action and request code 1 as updateRefreshAlarm, so this PendingIntent
        // matches and cancels that repeating alarm.
        alarmManager.cancel(PendingIntent.getBroadcast(this, 1,
                new Intent("com.cytavex.android.smarthome.ble.service.BLEService.ACTION_REFRESH_DEVICES"), PendingIntent.FLAG_CANCEL_CURRENT));
        // Sessions are read under the service lock, the same lock that the GATT callbacks and
        // handler tasks take.
        synchronized (this) {
            Set<String> addressSet = devices.keySet();
            for (String address : addressSet) {
                GattDeviceSession session = devices.get(address);
                if (session.connected) {
                    session.disconnect();
                }
            }
        }
    }

    private ScheduledExecutorService scanExecutor;
    /**
     * Answers the start-scan action with a full scan; startScanAll ignores it unless state is IDLE
     * and the adapter is on.
     */
    private BroadcastReceiver startScanReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            BLEService.this.startScanAll();
        }
    };
    /**
     * Re-creates the refresh alarm, which picks up the current refreshInterval.
     */
    private BroadcastReceiver refreshIntervalReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            updateRefreshAlarm();
        }
    };

    /**
     * With a device id extra, a ready session gets a GET_STATE request, and any other id (unknown
     * or not yet initialized) triggers a full scan instead. Without the extra both happen: a full
     * scan plus GET_STATE for every ready session.
     */
    private BroadcastReceiver refreshDevicesReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            AppLogger.debug("SCAN", "got refresh devices");
            if (intent.hasExtra("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.EXTRA_BLE_DEVICE_ID")) {
                GattDeviceSession device = BLEService.this.devices.get(intent.getStringExtra("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.EXTRA_BLE_DEVICE_ID"));
                // busy becomes true only when an INIT request completes in runMessagesSending, so
                // it marks sessions that finished initialization.
                if ((device != null) && (device.busy)) {
                    BLEService.this.addAction(DeviceRequest.newGetState(device.address, null));
                } else {
                    startScanAll();
                }
            } else {
                startScanAll();
                // Iterates a snapshot of the map because this receiver does not hold the service
                // lock that guards writes to devices.
                Map<String, GattDeviceSession> clone = new HashMap<String, GattDeviceSession>(BLEService.this.devices);
                Set<String> set = clone.keySet();
                for (String deviceId : set) {
                    AppLogger.debug("SCAN", "check id = " + deviceId);
                    if (clone.get(deviceId).busy) {
                        BLEService.this.addAction(DeviceRequest.newGetState(deviceId, null));
                    }
                }
            }
        }
    };

    private BroadcastReceiver adapterStateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            AppLogger.debug("BLE", "new state = " + adapter.getState());
            // A change to fully on drops the current request and operation and returns to IDLE. A
            // full scan follows unless SCAN_SKIP is set, which it is from creation until schedulePeriodicScan
            // runs.
            synchronized (BLEService.this) {
                if ((adapter.isEnabled()) && (adapter.getState() == BluetoothAdapter.STATE_ON)) {
                    AppLogger.debug("BLE", "start scan");
                    if (currentAction != null) {
                        currentAction = null;
                    }
                    currentOperation = null;
                    BLEService.this.state = BleState.IDLE;
                    if (!flags.contains(BleFlag.SCAN_SKIP)) {
                        startScanAll();
                    }
                }
                // When the adapter turns off, state is IDLE before reconnectLockedDevices runs, so
                // unlockDevice disconnects directly. lockDevice then puts held devices back on the
                // locked list, but addAction drops their LOCK requests because the adapter is not
                // on.
                if (adapter.getState() == BluetoothAdapter.STATE_OFF) {
                    if (currentAction != null) {
                        currentAction = null;
                    }
                    currentOperation = null;
                    BLEService.this.state = BleState.IDLE;
                    reconnectLockedDevices();
                }
            }
        }
    };

    /**
     * SCAN_SKIP is present from creation; schedulePeriodicScan removes it.
     */
    EnumSet<BleFlag> flags = EnumSet.of(BleFlag.SCAN_SKIP);
    /**
     * Registered with SettingsManager's listeners. For each address it calls disconnect, which for
     * ready sessions calls the driver's onAttach and broadcasts updates; it does not close a GATT
     * connection itself.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            Set<String> set = devices.keySet();
            for (String address : set) {
                disconnect(address);
            }
        }
    };

    /**
     * Lets other components start a full scan or end one early; stopping forces state to IDLE and
     * then drains the queue.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "action_ble_need_start_scan")) {
                startScanAll();
            } else if (TextUtils.equals(intent.getAction(), "action_ble_need_stop_scan")) {
                stopScanAll();
            }
        }
    };

    /**
     * Posted by startScanAll five seconds after a full scan starts; onDestroy's
     * removeCallbacksAndMessages cancels it.
     */
    private Runnable stopScanAllTask = new Runnable() {
        @Override
        public void run() {
            BLEService.this.stopScanAll();
        }
    };

    /**
     * Example: while a request is running (state PERFORM_DEVICE_OPERATION), the call returns false
     * and no scan starts, so full scans only begin between requests. Once state is SCAN_ALL,
     * doNext leaves queued requests waiting until stopScanAll returns to IDLE.
     */
    @Override
    public final synchronized boolean startScanAll() {
        if ((bluetoothAdapter == null) || (state != BleState.IDLE) || (!bluetoothAdapter.isEnabled()) || (bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON)) {
            return false;
        }
        // The delayed stop is posted once the scan has started. When the scan fails to start,
        // doNext runs at once instead.
        try {
            if (!bluetoothAdapter.startLeScan(leScanCallback)) {
                doNext();
                return false;
            }
            // the full scan is stopped again after five seconds
            handler.postDelayed(stopScanAllTask, 5000L);
            BleBroadcasts.sendBleState(this);
            AppLogger.debug("STATE", "->SCAN_ALL @ startScanAll");
            state = BleState.SCAN_ALL;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * State is set to IDLE and doNext runs even when the adapter is off or stopLeScan throws, so
     * requests queued during the scan start here as soon as the adapter is on.
     */
    @Override
    public final synchronized void stopScanAll() {
        try {
            if ((bluetoothAdapter.isEnabled()) && (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        } catch (Exception e) {

        }
        AppLogger.debug("STATE", "->IDLE @ stopScanAll");
        state = BleState.IDLE;
        BleBroadcasts.scheduleBleStateOff(this);
        doNext();
    }

    /**
     * Callback for the full scan. Each advertisement goes to onScanResult, with the name taken
     * from the scan record by ByteUtils.findStringRecord, which also receives the device's own
     * name.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public final void onLeScan(BluetoothDevice device, int rssi, byte[] bytes) {
                    onScanResult(device.getAddress(), ByteUtils.findStringRecord(bytes, device.getName()), device);
                }
            };


    BluetoothAdapter bluetoothAdapter;
    /**
     * The request being worked on, taken from the head of actionQueue by doNext and null between
     * requests; GATT callbacks and timeouts compare their device address with it so that events
     * for other devices are ignored.
     */
    DeviceRequest currentAction;
    // one of the BleState constants
    int state = BleState.IDLE;

    /**
     * For a tracked address, an unfinished session gets INIT again and a ready one whose driver
     * supports levels gets GET_STATE. An untracked address is tracked only when
     * DeviceDriver.isKnownName accepts its name, and names that do not match are not stored, so
     * they are checked again on every later hit.
     */
    private synchronized void onScanResult(String address, String name, BluetoothDevice bluetoothDevice) {
        AppLogger.debug("SCAN", "found: " + name);
        if (devices.containsKey(address)) {
            AppLogger.debug("SCAN", " in found: " + name);
            if (!devices.get(address).busy) {
                AppLogger.debug("SCAN", " not ready: " + name);
                addAction(DeviceRequest.newInit(address));
            } else {
                GattDeviceSession session = devices.get(address);
                boolean levelSupport = (session.driver != null) ? session.driver.supportsLevel() : false;
                if (levelSupport) {
                    addAction(DeviceRequest.newGetState(address, null));
                }
            }
        } else {
            if (DeviceDriver.isKnownName(name)) {
                AppLogger.debug("SCAN", " match: " + name);
                GattDeviceSession session = new GattDeviceSession(address, name);
                devices.put(address, session);
                // The stored Device is looked up by address; a new one is built from the session's
                // category, action types and controls and saved only when none exists, so an
                // existing record and its name are kept.
                Device device = DatabaseHolder.getInstance().getDeviceRepository().findDevice(null, bluetoothDevice.getAddress());
                if (device == null) {
                    DeviceCategory category = session.getCategory();
                    device = new Device(category, bluetoothDevice.getAddress(), bluetoothDevice.getName(), session.getActionTypes());
                    session.applyControls(device);
                    DatabaseHolder.getInstance().getDeviceRepository().saveDevice(null, device, bluetoothDevice.getName());
                }
                // INIT is queued for every new session, and the session counts as ready only after
                // that request finishes.
                addAction(DeviceRequest.newInit(address));
                BleBroadcasts.sendDevicesUpdate(this);
            } else {
                AppLogger.debug("SCAN", " not match: " + name);
            }
        }
    }

    /**
     * Sessions keyed by Bluetooth address. markDisconnected removes a session that never finished
     * INIT, and onServicesDiscovered removes one that no driver matches.
     */
    Map<String, GattDeviceSession> devices = new HashMap<String, GattDeviceSession>();

    /**
     * Pending requests in FIFO order; doNext takes from the front and addAction appends after
     * removing superseded entries.
     */
    private LinkedList<DeviceRequest> actionQueue = new LinkedList<DeviceRequest>();

    /**
     * Queues a request and tries to start it; while the adapter is not fully on, the request is
     * discarded and its futures are not touched.
     */
    private synchronized void addAction(DeviceRequest action) {
        AppLogger.debug("SCAN", "addAction called");
        if ((bluetoothAdapter.isEnabled()) && (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)) {
            StringBuilder log = new StringBuilder("add action:").append(action.address).append(":").append(action.kind).append(":");
            StringBuilder entity = new StringBuilder();
            if (action.actionType != null) {
                entity.append("actionType=").append(action.actionType).append(";");
            }
            if (action.actionParams != null) {
                entity.append("params=").append(new Gson().toJson(action.actionParams)).append(";");
            }
            if (action.getPinFuture() != null) {
                entity.append("future present;");
            }
            AppLogger.debug("INVOKE", log.append(entity.toString()).toString());
            // queued requests of the same kind for the same device without a waiting caller are replaced
            LinkedList<DeviceRequest> items = new LinkedList<DeviceRequest>();
            // Example: with a queue of [GET_STATE A, INVOKE B], adding GET_STATE A without futures
            // removes the first entry and gives [INVOKE B, GET_STATE A], so the newer request also
            // moves to the back.
            for (DeviceRequest queued : actionQueue) {
                boolean matched = queued.address.equals(action.address);
                if (matched) {
                    matched = queued.kind.equals(action.kind);
                }
                if (matched) {
                    matched = queued.getHistoryFuture() == null;
                }
                if (matched) {
                    matched = queued.getPinFuture() == null;
                }
                if (matched) {
                    items.add(queued);
                }
            }
            actionQueue.removeAll(items);
            actionQueue.add(action);
            AppLogger.debug("INVOKE", "queue size = " + actionQueue.size());
            // doNext starts the request only when nothing else is running; otherwise the request
            // waits for the current one to end.
            doNext();
        }
    }

    /**
     * The GattStep whose response is awaited; the read and write callbacks either retry it or
     * complete it.
     */
    GattStep currentOperation;

    /**
     * Resolves only the pin future of the current request; an exception from set is swallowed, so
     * currentAction is cleared either way.
     */
    private void completeCurrentAction(boolean result) {
        try {
            if ((this.currentAction != null) && (this.currentAction.getPinFuture() != null)) {
                this.currentAction.getPinFuture().set(result);
            }
        } catch (Exception e) {

        }
        this.currentAction = null;
    }

    /**
     * With an empty queue it only resets state to IDLE; otherwise it starts the head request when
     * state is IDLE and the adapter is on. Skipped or instant requests recurse, each call removing
     * one entry, so the recursion is at most as deep as the queue is long.
     */
    final synchronized void doNext() {
        AppLogger.debug("SCAN", "doNext called");
        if (actionQueue.size() == 0) {
            state = BleState.IDLE;
            BleBroadcasts.scheduleBleStateOff(this);
            AppLogger.debug("STATE", "->IDLE @ doNext (no more actions)");
        } else {
            if ((state == BleState.IDLE) && (bluetoothAdapter.isEnabled()) && (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)) {
                currentAction = actionQueue.get(0);
                actionQueue.remove(0);
                GattDeviceSession session = devices.get(currentAction.address);
                // The session can disappear between queuing and running, for example when
                // markDisconnected removes an uninitialized one; the request then fails and the
                // next one starts.
                if (session == null) {
                    completeCurrentAction(false);
                    doNext();
                } else if (currentAction.kind.equals(RequestType.UNLOCK)) {
                    if (session.connected) {
                        session.disconnect();
                        doNext();
                    } else {
                        completeCurrentAction(true);
                        doNext();
                    }
                } else {
                    runMessages:
                    {
                        // A HISTORY request whose only report step is skippable and which has no
                        // planned steps is answered without connecting; runMessagesSending lets a
                        // disconnected session through when its first step is skippable.
                        if (currentAction.kind.equals(RequestType.HISTORY)) {
                            List<GattStep> report = session.planAndReport(currentAction);
                            List<GattStep> steps = session.planSteps(currentAction);
                            if ((report.size() == 1) && (report.get(0).shouldSkip()) && (steps.size() == 0)) {
                                performCurrentAction();
                                break runMessages;
                            }
                        }
                        // Devices whose driver supports power toggling, or that have an active
                        // preset, go on the locked list, which keeps runMessagesSending from
                        // disconnecting them at the end; pin updates and pin clears are excluded.
                        // Each such request also pushes the locked check further out.
                        boolean supportsLocking = (session.driver != null) ? session.driver.supportsPowerToggle() : false;
                        if (((supportsLocking) || (deviceManager.hasActivePreset(session.address))) && (!currentAction.kind.equals(RequestType.UPDATE_PIN)) && (!currentAction.kind.equals(RequestType.CLEAR_PIN))) {
                            addToLockedList(currentAction.address);
                            scheduleLockedCheck();
                        }
                        // If the device is not connected, it is searched for first, and the chain
                        // scanForDevice, foundDevice, onConnected, onServicesDiscovered leads back
                        // to performCurrentAction.
                        if (session.connected) {
                            performCurrentAction();
                        } else {
                            scanForDevice(session.address);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the step list afresh for each attempt. markDisconnected sets pinPending, so after a
     * disconnect the planSteps steps come before the planAndReport steps on the next connection.
     */
    private synchronized void performCurrentAction() {
        AppLogger.debug("STATE", "->PREFORM_DEVICE_OPERATION @ performCurrentAction");
        if ((bluetoothAdapter.isEnabled()) && (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)) {
            state = BleState.PERFORM_DEVICE_OPERATION;
            GattDeviceSession session = devices.get(currentAction.address);
            this.currentAction.results.clear();
            if (session.pinPending) {
                this.currentAction.addResults(session.planSteps(this.currentAction));
            }
            this.currentAction.addResults(session.planAndReport(this.currentAction));
            runMessagesSending();
        } else {
            // If the adapter went off in the meantime, the request fails and the queue moves on.
            state = BleState.IDLE;
            currentOperation = null;
            completeCurrentAction(false);
            doNext();
        }
    }

    /**
     * Executes the first pending step of the current request and is re-entered from the read and
     * write callbacks after each response. A step that needs no response, or whose execute returns
     * false, is dropped and the next one runs right away, so one failed step does not fail the
     * whole request.
     */
    final synchronized void runMessagesSending() {
        AppLogger.debug("SCAN", "runMessagesSending called");
        if (currentAction == null) {
            state = BleState.IDLE;
            BleBroadcasts.scheduleBleStateOff(this);
            doNext();
        } else {
            boolean isExecutable = false;
            GattDeviceSession session = devices.get(currentAction.address);
            // A lost connection stops the step list here, unless the next step is skippable and
            // can run without a connection.
            if ((!session.connected) && ((currentAction.firstResult() == null) || (!currentAction.firstResult().shouldSkip()))) {
                AppLogger.debug("STATE", "->IDLE @ runMessagesSending (sudden disconnect of device " + session.address + ")");
                state = BleState.IDLE;
                BleBroadcasts.scheduleBleStateOff(this);
                doNext();
            } else {
                currentOperation = currentAction.firstResult();
                if (currentOperation != null) {
                    try {
                        boolean result = currentOperation.execute(session);
                        AppLogger.debug("SCAN", "perform called with result = " + result);
                        if (result) {
                            // isEligible marks steps that wait for a characteristic callback; the
                            // 45-second timeoutTask fails the request if none arrives.
                            isExecutable = currentOperation.isEligible();
                            if (isExecutable) {
                                AppLogger.debug("SCAN", "response needed - start wait");
                                handler.postDelayed(timeoutTask, 45000L);
                            } else {
                                AppLogger.debug("SCAN", "no response needed - go to next");
                                currentAction.removeFirstResult();
                                runMessagesSending();
                            }
                        } else {
                            AppLogger.debug("SCAN", "perform fail - goto next");
                            currentAction.removeFirstResult();
                            runMessagesSending();
                        }
                    } catch (Exception e) {
                        // An exception from a step fails the whole request, unlike a false result.
                        currentOperation = null;
                        completeCurrentAction(false);
                        AppLogger.debug("STATE", "->IDLE @ runMessagesSending (exeption in mesage)");
                        state = BleState.IDLE;
                        BleBroadcasts.scheduleBleStateOff(this);
                        doNext();
                    }
                } else {
                    // No steps are left, so the request succeeded. INIT marks the session ready
                    // and rewrites its stored Device, keeping the stored name when a record exists
                    // and otherwise using the session's model.
                    if (currentAction.kind.equals(RequestType.INIT)) {
                        session.busy = true;
                    }
                    if (currentAction.kind.equals(RequestType.INIT)) {
                        Device device = DatabaseHolder.getInstance().getDeviceRepository().findDevice(null, session.address);
                        DeviceCategory category = session.getCategory();
                        Device old = new Device(category, session.address, session.model, session.getActionTypes());
                        session.applyControls(old);
                        DatabaseHolder.getInstance().getDeviceRepository().saveDevice(null, old, (device != null) ? device.getDeviceName() : session.model);
                    }
                    BleBroadcasts.sendDevicesUpdate(this);
                    completeCurrentAction(true);
                    // Locked devices stay connected for later requests; all others are
                    // disconnected once their request finishes.
                    if (!lockedDevices.contains(session.address)) {
                        AppLogger.debug("SCAN", "call disconnect for device " + session.address);
                        session.disconnect();
                    } else {
                        AppLogger.debug("SCAN", "device " + session.address + " is locked");
                    }
                    AppLogger.debug("STATE", "->IDLE @ runMessagesSending (no more messages)");
                    state = BleState.IDLE;
                    BleBroadcasts.scheduleBleStateOff(this);
                    doNext();
                }
            }
        }
    }

    /**
     * Searches for the current request's device with a dedicated scan, starting only from IDLE.
     * The scan itself starts on the handler thread, and a three-second scanDeviceTimeoutTask ends
     * a search that finds nothing.
     */
    private synchronized void scanForDevice(final String address) {
        if ((state == BleState.IDLE) && (bluetoothAdapter.isEnabled()) && (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)) {
            BleBroadcasts.sendBleState(this);
            AppLogger.debug("STATE", "... proper scanForDevice");
            AppLogger.debug("STATE", "->SCAN_DEVICE @ scanForDevice : " + address);
            state = BleState.SCAN_DEVICE;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (BLEService.this) {
                        // State is already SCAN_DEVICE here, so a scan that cannot start returns
                        // to IDLE and moves on to the next request.
                        if ((bluetoothAdapter.isEnabled()) && (bluetoothAdapter.startLeScan(scanDeviceCallback))) {
                            handler.postDelayed(scanDeviceTimeoutTask, 3000L);
                            AppLogger.debug("STATE", "->SCAN_DEVICE @ scanForDevice (started): " + address);
                        } else {
                            AppLogger.debug("STATE", "->IDLE @ scanForDevice (fail to start scan): " + address);
                            state = BleState.IDLE;
                            BleBroadcasts.scheduleBleStateOff(BLEService.this);
                            doNext();
                        }
                    }
                }
            });
        }
    }

    /**
     * Acts only while the service waits in CONNECT_DEVICE for this same address, so late or
     * foreign connections are ignored. Service discovery is then started on the handler, guarded
     * by a 20-second discoverTimeoutTask.
     */
    final synchronized void onConnected(final BluetoothGatt gatt, final String address) {
        if ((state == BleState.CONNECT_DEVICE) && (currentAction.address.equals(address))) {
            if ((bluetoothAdapter.isEnabled()) && (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)) {
                GattDeviceSession session = devices.get(address);
                session.connected = true;
                session.gatt = gatt;
                state = BleState.DISCOVER_DEVICE;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (BLEService.this) {
                            if (gatt.discoverServices()) {
                                AppLogger.debug("STATE", "->DISCOVER_DEVICE @ startDiscover : " + address);
                                state = BleState.DISCOVER_DEVICE;
                                handler.postDelayed(discoverTimeoutTask, 20000L);
                            } else {
                                markDisconnected(address);
                                gatt.close();
                                AppLogger.debug("STATE", "->IDLE @ startDiscover : " + address + " (fail to start discover)");
                                state = BleState.IDLE;
                                BleBroadcasts.scheduleBleStateOff(BLEService.this);
                                doNext();
                            }
                        }
                    }
                });
            } else {
                // With the adapter no longer on, the request is dropped and state returns to IDLE
                // without a call to doNext.
                state = BleState.IDLE;
                currentAction = null;
                currentOperation = null;
            }
        }
    }

    /**
     * Attaches a driver through DeviceDriver.createFor, passing along the session's previous
     * driver, and then runs the request's steps.
     */
    protected final synchronized void onServicesDiscovered(BluetoothGatt gatt, String address) {
        if ((state == BleState.DISCOVER_DEVICE) && (currentAction.address.equals(address))) {
            devices.get(address).gatt = gatt;
            GattDeviceSession deviceSession = devices.get(address);
            deviceSession.driver = DeviceDriver.createFor(deviceSession.model, deviceSession.gatt, deviceSession.driver);
            boolean hasDriver = devices.get(address).hasDriver();
            if (hasDriver) {
                performCurrentAction();
            } else {
                AppLogger.debug("SCAN", "device with address " + address + " is not matched to any of wrappers. ");
                // When no driver matches, the connection is closed and the session removed before
                // markDisconnected runs, so markDisconnected skips the session part and only fails
                // the current request and calls doNext.
                gatt.disconnect();
                gatt.close();
                devices.remove(address);
                markDisconnected(address);
            }
        }
    }

    /**
     * Called from the disconnect callback, the timeouts and failed discovery. The session is
     * marked offline with pinPending set and the driver's onDetach runs; a session that never
     * finished INIT is dropped, so the next scan hit treats it as a new device. If the current
     * request targets this address, it fails and the queue continues.
     */
    final synchronized void markDisconnected(String address) {
        if (devices.containsKey(address)) {
            GattDeviceSession device = devices.get(address);
            device.connected = false;
            device.pinPending = true;
            if (device.driver != null) {
                device.driver.onDetach(device);
            }
            BleBroadcasts.sendDeviceUpdate(this, address);
            if (!devices.get(address).busy) {
                devices.remove(address);
            }
        }
        if ((currentAction != null) && (currentAction.address.equals(address))) {
            AppLogger.debug("STATE", "->IDLE @ markDisconnected : " + address);
            BLEService.this.state = BleState.IDLE;
            BleBroadcasts.scheduleBleStateOff(this);
            completeCurrentAction(false);
            doNext();
        }
    }

    /**
     * Runs from scanDeviceTimeoutTask when the dedicated scan found nothing; markDisconnected then
     * fails the request and starts the next one.
     */
    protected final synchronized void stopScanDevice() {
        AppLogger.debug("STATE", "... force stopScanDevice");
        bluetoothAdapter.stopLeScan(scanDeviceCallback);
        // A device not found in time is marked reported. foundDevice clears the mark when the
        // device is seen again, and loginWithPin accepts no pin login while the mark is set.
        if ((currentAction != null) && (devices.get(currentAction.address) != null)) {
            devices.get(currentAction.address).setReported(true);
        }
        if (currentAction != null) {
            markDisconnected(currentAction.address);
        }
        BleBroadcasts.sendDevicesUpdate(this);
        if (state == BleState.SCAN_DEVICE) {
            AppLogger.debug("STATE", "->IDLE @ stopScanDevice");
            state = BleState.IDLE;
            BleBroadcasts.scheduleBleStateOff(this);
        }
    }

    /**
     * Runs on the handler once the dedicated scan sees the target address. The 15-second
     * connectTimeoutTask is posted before connectGatt and cancelled by onConnectionStateChange
     * once connected, and the SCAN_DEVICE check turns a second call from the same scan into a
     * no-op.
     */
    protected final synchronized void foundDevice(BluetoothDevice device) {
        if (state == BleState.SCAN_DEVICE) {
            AppLogger.debug("STATE", "->CONNECT_DEVICE @ foundDevice");
            state = BleState.CONNECT_DEVICE;
            handler.postDelayed(connectTimeoutTask, 15000L);
            if (bluetoothAdapter.isEnabled()) {
                if ((devices != null) && (device != null) && (devices.containsKey(device.getAddress()))) {
                    devices.get(device.getAddress()).setReported(false);
                    // connectGatt with autoConnect false makes a direct connection attempt, and
                    // its result replaces the session's gatt handle.
                    devices.get(device.getAddress()).gatt = device.connectGatt(this, false, gattCallback);
                } else {
                    // The target no longer has a session, so the pending connect timeout is
                    // cancelled and the next request starts.
                    handler.removeCallbacks(connectTimeoutTask);
                    state = BleState.IDLE;
                    doNext();
                }
            } else {
                state = BleState.IDLE;
            }
        }
    }

    /**
     * Callback for the dedicated device scan. Several hits for the target can arrive before the
     * posted stop runs, and the SCAN_DEVICE check in foundDevice ignores the later ones.
     */
    BluetoothAdapter.LeScanCallback scanDeviceCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    synchronized (BLEService.this) {
                        AppLogger.debug("SCAN", "scanDeviceCallback : found  " + device.getName());
                        if ((device != null) && (currentAction != null) && (device.getAddress().equals(currentAction.address))) {
                            AppLogger.debug("SCAN", "scanDeviceCallback : match  " + device.getName());
                            AppLogger.debug("STATE", "... proper stopScanDevice");
                            // The scan timeout is cancelled on the same handler that would run it,
                            // before foundDevice connects.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    bluetoothAdapter.stopLeScan(scanDeviceCallback);
                                    handler.removeCallbacks(scanDeviceTimeoutTask);
                                    foundDevice(device);
                                }
                            });
                        } else {
                            AppLogger.debug("SCAN", "scanDeviceCallback : no match  " + device.getName());
                        }
                    }
                }
            };
    private final long scanDeviceTimeoutMs = 3000L;
    /**
     * Posted for three seconds after a dedicated scan starts; the scan callback removes it when
     * the device is found.
     */
    Runnable scanDeviceTimeoutTask = new Runnable() {
        @Override
        public void run() {
            stopScanDevice();
        }
    };
    /**
     * GATT events arrive here and are forwarded into the synchronized state-machine methods.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // 2 and 0 are BluetoothProfile.STATE_CONNECTED and STATE_DISCONNECTED; on a
            // disconnect, close releases the GATT client after markDisconnected has updated the
            // session.
            if (newState == 2) {
                AppLogger.debug("SCAN", "connected: " + gatt.getDevice().getName() + ":" + gatt.getDevice().getAddress());
                BLEService.this.onConnected(gatt, gatt.getDevice().getAddress());
                BLEService.this.handler.removeCallbacks(connectTimeoutTask);
            }
            if (newState == 0) {
                AppLogger.debug("SCAN", "disconnected: " + gatt.getDevice().getName() + ":" + gatt.getDevice().getAddress());
                BLEService.this.markDisconnected(gatt.getDevice().getAddress());
                gatt.close();
            }
        }

        @Override
        public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
            AppLogger.debug("SCAN", "discovered : " + gatt.getDevice().getName() + ":" + gatt.getDevice().getAddress());
            // The discovery timeout is cancelled whatever status discovery reported, and
            // onServicesDiscovered does not look at that status.
            BLEService.this.handler.removeCallbacks(discoverTimeoutTask);
            BLEService.this.onServicesDiscovered(gatt, gatt.getDevice().getAddress());
        }


        // A successful read hands the characteristic to the step's onCharacteristic, drops that
        // step and continues with the next. A failed read retries the same step until isOverLimit,
        // restarting the 45-second wait each time, and then fails the request through timeoutTask.
        @Override
        public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (BLEService.this) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if ((currentAction != null) && (currentAction.address.equals(gatt.getDevice().getAddress()))) {
                        currentOperation.reset();
                        currentOperation.onCharacteristic(BLEService.this, characteristic, currentAction);
                        currentAction.removeFirstResult();
                        handler.removeCallbacks(timeoutTask);
                        runMessagesSending();
                    }
                } else {
                    if ((currentAction != null) && (currentAction.address.equals(gatt.getDevice().getAddress()))) {
                        currentOperation.increment();
                        if (!currentOperation.isOverLimit()) {
                            // retry the operation and restart the response timeout
                            currentOperation.execute(devices.get(currentAction.address));
                            handler.removeCallbacks(timeoutTask);
                            handler.postDelayed(timeoutTask, 45000L);
                        } else {
                            handler.removeCallbacks(timeoutTask);
                            timeoutTask.run();
                        }
                    }
                }
            }
        }


        // Follows the same pattern as reads, except that a successful write calls the step's
        // onStart and the step is not given the characteristic.
        @Override
        public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (BLEService.this) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if ((currentAction != null) && (currentAction.address.equals(gatt.getDevice().getAddress()))) {
                        if (currentOperation != null) {
                            currentOperation.reset();
                            currentOperation.onStart(BLEService.this);
                        }
                        if (currentAction != null) {
                            currentAction.removeFirstResult();
                        }
                        handler.removeCallbacks(timeoutTask);
                        runMessagesSending();
                    }
                } else {
                    if ((currentAction != null) && (currentAction.address.equals(gatt.getDevice().getAddress()))) {
                        if (currentOperation != null) {
                            currentOperation.increment();
                        }
                        if ((currentOperation != null) && (!currentOperation.isOverLimit())) {
                            currentOperation.execute(devices.get(currentAction.address));
                            handler.removeCallbacks(timeoutTask);
                            handler.postDelayed(timeoutTask, 45000L);
                        } else {
                            handler.removeCallbacks(timeoutTask);
                            timeoutTask.run();
                        }
                    }
                }
            }
        }


    };
    /**
     * Fires 20 seconds after discovery starts and acts only if state is still DISCOVER_DEVICE, so
     * discovery that finished in time leaves it without effect; the GATT client is closed before
     * markDisconnected fails the request.
     */
    Runnable discoverTimeoutTask = new Runnable() {
        @Override
        public void run() {
            synchronized (BLEService.this) {
                if (BLEService.this.state == BleState.DISCOVER_DEVICE) {
                    if (currentAction != null) {
                        String address = currentAction.address;
                        if ((devices != null) && (devices.get(address) != null) && (devices.get(address).gatt != null)) {
                            devices.get(address).gatt.close();
                        }
                        markDisconnected(currentAction.address);
                        AppLogger.debug("STATE", "->IDLE @ onFailDiscover : " + address + " (timout fail to start discover)");
                    }
                    state = BleState.IDLE;
                    BleBroadcasts.scheduleBleStateOff(BLEService.this);
                    doNext();
                }
            }
        }
    };
    private final long connectTimeoutMs = 15000L;
    /**
     * Fires 15 seconds after foundDevice begins a connection; a connection attempt still pending
     * is closed, and markDisconnected fails the current request and starts the next.
     */
    Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            synchronized (BLEService.this) {
                if ((currentAction != null) && (currentAction.address != null)) {
                    GattDeviceSession session = devices.get(currentAction.address);
                    // A connection attempt still pending is closed, so it cannot complete later.
                    if ((state == BleState.CONNECT_DEVICE) && (session != null) && (session.gatt != null)) {
                        session.gatt.close();
                    }
                    markDisconnected(currentAction.address);
                }
            }
        }
    };
    /**
     * Addresses to keep connected after their request ends; addToLockedList adds each tracked
     * address at most once.
     */
    private List<String> lockedDevices = new LinkedList<String>();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Handed to bound clients by onBind and wraps this service.
     */
    private final IBinder binder = new ServiceBinder(this);

    /**
     * Returns a new list, but the sessions in it are the same objects that the service keeps
     * changing.
     */
    @Override
    public final synchronized List<GattDeviceSession> getDevices() {
        List<GattDeviceSession> out = new LinkedList<GattDeviceSession>();
        Set<String> set = devices.keySet();
        for (String address : set) {
            out.add(devices.get(address));
        }
        return out;
    }

    @Override
    public final synchronized GattDeviceSession getDevice(String address) {
        return devices.containsKey(address) ? devices.get(address) : null;
    }

    /**
     * Posted by scheduleLockedCheck to release locked devices and hold again those that still must
     * stay connected.
     */
    Runnable lockedDevicesTask = new Runnable() {
        @Override
        public void run() {
            BLEService.this.reconnectLockedDevices();
        }
    };

    // gives up waiting for a device response
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            synchronized (BLEService.this) {
                AppLogger.debug("STATE", "->IDLE @ onTimeout");
                // A device that is still connected is disconnected, so its next request starts
                // with a fresh search and connection.
                if ((currentAction != null) && (devices.get(currentAction.address).connected)) {
                    devices.get(currentAction.address).disconnect();
                }
                currentOperation = null;
                completeCurrentAction(false);
                state = BleState.IDLE;
                BleBroadcasts.scheduleBleStateOff(BLEService.this);
                doNext();
            }
        }
    };

    private synchronized void addToLockedList(String address) {
        if ((devices.containsKey(address)) && (!lockedDevices.contains(address))) {
            lockedDevices.add(address);
        }
    }

    // releases every held device, then holds again those that must stay connected
    final synchronized void reconnectLockedDevices() {
        // Iterates a copy because unlockDevice removes entries from lockedDevices and lockDevice adds
        // them back.
        LinkedList<String> address = new LinkedList<String>(lockedDevices);
        for (String device : address) {
            // unlockDevice takes each device off the list. When IDLE it disconnects the device
            // directly; otherwise it queues an UNLOCK.
            unlockDevice(device);
        }
        // Example: with a locked list of [A, B], CONNECTION_HOLD absent and only B having an
        // active preset, both are unlocked and then only B is locked again, which re-adds it and
        // queues a LOCK request.
        for (String device : address) {
            if ((flags.contains(BleFlag.CONNECTION_HOLD)) || (deviceManager.hasActivePreset(device))) {
                lockDevice(device);
            }
        }
    }

    /**
     * Only one check is pending at a time: it comes after 60000 ms without CONNECTION_HOLD, or
     * after 2100000 ms (35 minutes) with it.
     */
    private synchronized void scheduleLockedCheck() {
        handler.removeCallbacks(lockedDevicesTask);
        if (!flags.contains(BleFlag.CONNECTION_HOLD)) {
            handler.postDelayed(lockedDevicesTask, 60000L);
        } else {
            handler.postDelayed(lockedDevicesTask, 2100000L);
        }
    }

    /**
     * Same as executeActionAsync with no future, so the caller does not learn the outcome.
     */
    @Override
    public final synchronized void performAction(String address, ActionType actionType, Map<String, String> actionParams) {
        executeActionAsync(address, actionType, actionParams, null);
    }

    /**
     * Applies the action to the session through dispatch before queuing an INVOKE request with ok
     * set to false; a missing or unready session is ignored without any signal.
     */
    @Override
    public final void queueAction(String address, ActionType actionType, Map<String, String> actionParams) {
        GattDeviceSession session = devices.get(address);
        if ((session != null) && (session.busy)) {
            session.dispatch(actionType, actionParams);
            DeviceRequest request = DeviceRequest.newInvoke(address, actionType, actionParams, null);
            request.ok = false;
            addAction(request);
            BleBroadcasts.sendDeviceUpdate(this, address);
            BleBroadcasts.sendDevicesUpdate(this);
        }
    }

    /**
     * Requires a tracked session that finished INIT and also has a driver.
     */
    @Override
    public final boolean isActionAvailable(String address) {
        return (devices.containsKey(address)) && (devices.get(address).busy) && (devices.get(address).driver != null);
    }

    /**
     * dispatch receives a copy of the parameters while the request is given the original map. When
     * the session is missing or not ready, the future resolves false at once.
     */
    @Override
    public final synchronized void executeActionAsync(String address, ActionType actionType, Map<String, String> actionParams, SettableFuture<Boolean> future) {
        GattDeviceSession session = devices.get(address);
        if ((session != null) && (session.busy)) {
            session.dispatch(actionType, new HashMap<String, String>(actionParams));
            addAction(DeviceRequest.newInvoke(address, actionType, actionParams, future));
            BleBroadcasts.sendDeviceUpdate(this, address);
            BleBroadcasts.sendDevicesUpdate(this);
        } else if (future != null) {
            future.set(false);
        }
    }

    /**
     * The LOCK request goes through doNext like any other request, so it connects the device, and
     * because the address is on the locked list, that connection is kept afterwards.
     */
    @Override
    public final synchronized void lockDevice(String address) {
        AppLogger.debug("STATE", "lock for " + address);
        if (devices.containsKey(address)) {
            addToLockedList(address);
            addAction(DeviceRequest.newLock(address));
        }
    }

    /**
     * Once the address is off the list, a request already running for this device disconnects it
     * at its end; when state is not IDLE, the queued UNLOCK disconnects it later from doNext.
     */
    @Override
    public final synchronized void unlockDevice(String address) {
        if (devices.containsKey(address)) {
            AppLogger.debug("STATE", "unlock for " + address);
            lockedDevices.remove(address);
            if (state == BleState.IDLE) {
                if (devices.get(address).connected) {
                    AppLogger.debug("STATE", "device was online - disconncted for " + address);
                    devices.get(address).disconnect();
                }
            } else {
                AppLogger.debug("STATE", "device was offline - add unlock action " + address);
                addAction(DeviceRequest.newUnlock(address));
            }
        }
    }

    /**
     * UPDATE_PIN is queued without a future, followed by GET_STATE carrying the caller's future,
     * so the future reports on the state read after the pin change. Since UPDATE_PIN has no
     * future, a second pin update queued before it runs replaces it.
     */
    @Override
    public final synchronized void updatePin(String address, String pin, SettableFuture<Boolean> future) {
        addAction(DeviceRequest.newUpdatePin(address, pin));
        addAction(DeviceRequest.newGetState(address, future));
    }

    /**
     * Only a ready session not marked as reported gets the request; otherwise nothing is queued
     * and the future is left untouched.
     */
    @Override
    public final void loginWithPin(String address, String pin, SettableFuture<Boolean> future) {
        AppLogger.debug("PIN", "login with new");
        if ((devices.get(address).busy) && (!devices.get(address).isReported())) {
            AppLogger.debug("PIN", "login with new - add action");
            addAction(DeviceRequest.newLoginWithPin(address, pin, future));
        }
    }

    @Override
    public final void clearPin(String address, SettableFuture<Boolean> done) {
        // Same pattern as updatePin: CLEAR_PIN first, then GET_STATE carrying the caller's
        // future.
        addAction(DeviceRequest.newClearPin(address));
        addAction(DeviceRequest.newGetState(address, done));
    }

    @Override
    public final ActionStorage getStore() {
        return bleConfig;
    }

    @Override
    public final void disconnect(String address) {
        if (devices.containsKey(address)) {
            GattDeviceSession device = devices.get(address);
            if (device.busy) {
                if (device.driver != null) {
                    device.driver.onAttach(device);
                }
                BleBroadcasts.sendDevicesUpdate(this);
                BleBroadcasts.sendDeviceUpdate(this, address);
            }
        }
    }

    /**
     * Blocks the calling thread for up to 30 seconds waiting for the HISTORY request's future; an
     * interrupt, a timeout or a failed future yields an empty list. Parts of the request run
     * through the handler, so waiting on the handler's own thread would hold them up.
     */
    @Override
    public final List<LogEntry> getLogs(String address, Long from, Long to) {
        SettableFuture<List<LogEntry>> logs = SettableFuture.create();
        synchronized (this) {
            addAction(DeviceRequest.newHistory(address, from, to, logs));
        }
        try {
            return logs.get(30L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return new LinkedList<LogEntry>();
    }

    /**
     * Queues SYNC_ALARMS for a ready session whose driver reports isTransitional; other ids are
     * ignored.
     */
    @Override
    public final synchronized void onResult(String deviceId) {
        GattDeviceSession session = devices.get(deviceId);
        boolean transitional = (session != null) && (session.busy) && (session.driver != null) ?
                session.driver.isTransitional() : false;
        if (transitional) {
            addAction(DeviceRequest.newSyncAlarms(deviceId));
        }
    }

    /**
     * SCAN_SKIP is set while the executor is replaced and cleared at the end, so once this
     * returns, adapter-on events trigger a full scan again. The first scan comes after 10 minutes
     * and then every 10 minutes, and startScanAll is posted to the handler rather than run on the
     * executor thread.
     */
    @Override
    public final void schedulePeriodicScan() {
        scanExecutor.shutdown();
        flags.add(BleFlag.SCAN_SKIP);
        scanExecutor = Executors.newScheduledThreadPool(1);
        scanExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public final void run() {

                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        startScanAll();
                    }
                });
            }
        }, 10L, 10L, TimeUnit.MINUTES);
        flags.remove(BleFlag.SCAN_SKIP);
    }

    /**
     * Rebuilds the repeating alarm that broadcasts ACTION_REFRESH_DEVICES; the broadcast carries
     * no device id, so refreshDevicesReceiver takes its full-refresh branch.
     */
    @Override
    public final void updateRefreshAlarm() {
        List<Widget> srcWidgets = DatabaseHolder.getInstance().getWidgetRepository().listWidgets();
        int[] ids = new int[srcWidgets.size()];
        for (int i = 0; i < srcWidgets.size(); i++) {
            ids[i] = srcWidgets.get(i).getWidgetId();
        }
        // periodic refresh only runs while forced or while a widget is placed
        boolean force = this.flags.contains(BleFlag.FORCE_UPDATES);
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        for (int id : ids) {
            // A stored widget counts only if AppWidgetManager still knows its id.
            if (manager.getAppWidgetInfo(id) != null) {
                force = true;
            }
        }
        Intent intent = new Intent("com.cytavex.android.smarthome.ble.service.BLEService.ACTION_REFRESH_DEVICES");
        PendingIntent pending = PendingIntent.getBroadcast(this,
                1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The existing alarm is cancelled first, so when nothing forces updates, the refresh stops
        // altogether.
        alarmManager.cancel(pending);
        if (force) {
            long period = SettingsManager.getInstance().refreshInterval;
            AppLogger.debug("SCAN", "set alarm in " + period);
            // refreshInterval is added to currentTimeMillis, so it is in milliseconds; with
            // 900000, the first broadcast comes 15 minutes from now and then every 15 minutes.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                    + period, period, pending);
        }
    }

    @Override
    public final PresetManager getScheduler() {
        return deviceManager;
    }

}
