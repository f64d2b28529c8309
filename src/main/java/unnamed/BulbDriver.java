/*
 * Driver for a Bluetooth LE light that uses one GATT service with control, color, pin-state and
 * info characteristics. planSteps returns a setup list (login, pin-state read, speed-zero write)
 * for every request kind except CLEAR_PIN. planResultSteps returns the steps for the request
 * itself. The mono flag is set by ReadInfoTask during INIT and carried over when a new driver
 * replaces an old one; it selects the supported actions and the UI controls. Static helpers
 * recognise this device type from a scanned name or a connected GATT.
 */
package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;

import com.cytavex.android.smarthome.data.control.UIControl;
import com.cytavex.android.smarthome.data.control.UIControlType;
import com.cytavex.android.smarthome.data.control.UIGraphInfo;
import com.cytavex.android.smarthome.data.control.UIGraphType;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceCategory;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class BulbDriver extends DeviceDriver {

    /**
     * Service and characteristic UUIDs are package-private so the step classes can look up the
     * service and each characteristic through these constants.
     */
    static final java.util.UUID serviceUuid = UUID.fromString("0000fe02-0000-1000-8000-00805f9b34fb");
    static final java.util.UUID controlCharUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    static final java.util.UUID colorCharUuid = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    static final java.util.UUID pinStateCharUuid = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");
    static final java.util.UUID infoCharUuid = UUID.fromString("0000ffd0-0000-1000-8000-00805f9b34fb");

    private static final DeviceCategory category = new DeviceCategory("light");

    /**
     * Both sets are added to the base driver's actions. Color bulbs also get LIGHT_COLOR and
     * RUN_PRESET, while mono bulbs get only ON, OFF and LEVEL.
     */
    private static final EnumSet<ActionType> colorActions = EnumSet.of(ActionType.ON, ActionType.OFF, ActionType.LIGHT_COLOR, ActionType.LEVEL, ActionType.RUN_PRESET);
    private static final EnumSet<ActionType> basicActions = EnumSet.of(ActionType.ON, ActionType.OFF, ActionType.LEVEL);

    /**
     * Copies only mono from a previous BulbDriver, so a rebuilt driver keeps what ReadInfoTask
     * learned. Any other or null driver leaves the default of true.
     */
    public BulbDriver(DeviceDriver old) {
        super();
        if(old != null && old instanceof BulbDriver) {
            mono = ((BulbDriver)old).mono;


        }
    }

    @Override
    public List<GattStep> planSteps(DeviceRequest req) {
        List<GattStep> steps = new LinkedList<>();
        if(!req.kind.equals(RequestType.CLEAR_PIN)) {
            steps.add(new LoginPinTask());
            steps.add(new ReadPinStateTask());
            steps.add(new SetSpeedZeroTask());
        }
        return steps;
    }

    @Override
    public List<GattStep> planResultSteps(DeviceRequest req) {
        List<GattStep> steps = new LinkedList<>();
        switch (req.kind) {
            case INIT:
                steps.add(new ReadInfoTask());
                steps.add(new ReadColorTask());
                break;
            case GET_STATE:
            case LOCK:
                steps.add(new ReadColorTask());
                break;
            case INVOKE:
                SetColorCommand setCommand = new SetColorCommand(req.actionType, req.actionParams);
                steps.add(setCommand);
                break;
            // Logs in again with the pin supplied in the request, then rereads the pin state so
            // the new verification result is stored on the session and broadcast.
            case LOGIN_WITH_PIN:
                LoginPinTask login = new LoginPinTask(req.pinValue);
                steps.add(login);
                steps.add(new ReadPinStateTask());
                break;
            case UPDATE_PIN:
                UpdatePinTask upPin = new UpdatePinTask(req.pinValue);
                steps.add(upPin);
                break;
            case CLEAR_PIN:
                ClearPinTask clrPin = new ClearPinTask();
                steps.add(clrPin);
                break;
        }
        return steps;
    }

    @Override
    public DeviceCategory getCategory() {
        return category;
    }

    @Override
    public EnumSet<ActionType> getSupportedActions() {
        // copyOf makes a new set, so addAll never changes the set the base class returned.
        EnumSet<ActionType> set = EnumSet.copyOf(super.getSupportedActions());
        set.addAll(mono?basicActions:colorActions);
        return set;
    }

    @Override
    public void applyControls(Device d) {
        // Mono bulbs get a single brightness control and graph both on/off and level. Color bulbs
        // get a color picker plus brightness but graph only on/off.
        if(mono) {
            d.setControls(Arrays.asList(
                    new UIControl(1, UIControlType.BRIGHTNESS, new HashMap<>(), "level", ActionType.LEVEL)
            ));
            d.setGraphInfo(Arrays.asList(
                    new UIGraphInfo(UIGraphType.BOOLEAN_VALUE, "ON-OFF", "ON"),
                    new UIGraphInfo(UIGraphType.DOUBLE_VALUE, "LEVEL", "level")
            ));
        } else {
            d.setControls(Arrays.asList(
                    new UIControl(1, UIControlType.COLOR_PICKER, new HashMap<>(), "color", ActionType.LIGHT_COLOR),
                    new UIControl(1, UIControlType.BRIGHTNESS, new HashMap<>(), "level", ActionType.LEVEL)
            ));
            d.setGraphInfo(Arrays.asList(
                    new UIGraphInfo(UIGraphType.BOOLEAN_VALUE, "ON-OFF", "ON")
            ));

        }
    }

    /**
     * Starts true, so until ReadInfoTask reads the info byte the driver offers only the basic
     * actions and the brightness-only controls.
     */
    boolean mono = true;

    /**
     * Returns true only when the service exists and exposes the control characteristic. Otherwise
     * it logs the UUIDs it did find, listing characteristics if the service exists and services if
     * not, and returns false.
     */
    public static boolean hasControlCharacteristic(BluetoothGatt gatt) {
        boolean result = false;
        BluetoothGattService service = gatt.getService(serviceUuid);
        if (service != null) {
            BluetoothGattCharacteristic controlCharacteristic = service.getCharacteristic(controlCharUuid);
            result = controlCharacteristic != null;
            if (!result) {
                StringBuilder sb = new StringBuilder();
                for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
                    sb.append(ch.getUuid() + ", ");
                }
                AppLogger.debug("SCAN", "no char for Lumora  =  found only " + sb.toString());
                BluetoothGattCharacteristic controlCharacteristic2 = service.getCharacteristic(controlCharUuid);
                result = controlCharacteristic2 != null;
            }

        } else {
            StringBuilder sb = new StringBuilder();
            for (BluetoothGattService ch : gatt.getServices()) {
                sb.append(ch.getUuid() + ", ");
            }
            AppLogger.debug("SCAN", "no service for Lumora  =  found only " + sb.toString());
        }

        return result;

    }

    @Override
    public boolean isMono() {
        return mono;
    }

    @Override
    public void dispatch(GattDeviceSession gattDeviceSession, ActionType action, Map<String, String> params) {
        new SetColorCommand(action, params).applyState(gattDeviceSession);
    }

    /**
     * Null returns false. A name must start with the brand prefix and end with Light; names ending
     * in 9W RGB Light or RGB Mini Light are rejected even though they also end with Light.
     */
    public static boolean isBulbName(String name) {
        return name != null && name.startsWith("Cytavex") && name.endsWith("Light") && !name.endsWith("9W RGB Light")
                && !name.endsWith("RGB Mini Light") && !name.endsWith("RGB Spotlight");
    }

}
