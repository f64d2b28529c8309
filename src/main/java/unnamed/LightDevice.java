/*
 * Driver for a family of Bluetooth LE lights that share one GATT service. It recognises devices by
 * name and by service contents, and turns each DeviceRequest into lists of GattStep objects.
 * planSteps supplies the login and pin-state steps, and planResultSteps supplies the steps for the
 * request kind. The dimmable and colorCapable flags decide which actions are supported and which
 * controls a device shows. The UUID constants are shared with the step classes that read and write
 * these characteristics.
 */
package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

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

@TargetApi(value=18)
public final class LightDevice extends DeviceDriver {
    /**
     * Each UUID is a 16-bit value placed in the standard Bluetooth base UUID.
     */
    static final UUID SERVICE_UUID = UUID.fromString("0000fe02-0000-1000-8000-00805f9b34fb");
    static final UUID CHAR_PIN_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    static final UUID CHAR_NOTIFY_UUID = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    static final UUID CHAR_RESPONSE_UUID = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");
    static final UUID CHAR_ALARM_UUID = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");
    static final UUID CHAR_ALARM_REMOVE_UUID = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
    static final UUID CHAR_ALARM_READ_UUID = UUID.fromString("0000ffe6-0000-1000-8000-00805f9b34fb");
    static final UUID SERVICE_TRIGGER_UUID = UUID.fromString("0000ffd0-0000-1000-8000-00805f9b34fb");
    private static final DeviceCategory LIGHT_CATEGORY = new DeviceCategory("light");
    /**
     * getSupportedActions picks one of these four sets according to the two capability flags.
     */
    private static final EnumSet<ActionType> COLOR_ACTIONS = EnumSet.of(ActionType.ON, ActionType.OFF, ActionType.LIGHT_COLOR, ActionType.LEVEL, ActionType.RUN_PRESET);
    private static final EnumSet<ActionType> COLOR_WARM_COLD_ACTIONS = EnumSet.of(ActionType.ON, ActionType.OFF, ActionType.LIGHT_COLOR, ActionType.LEVEL, ActionType.LEVEL_WITH_WARM_COLD, ActionType.RUN_PRESET);
    private static final EnumSet<ActionType> WARM_COLD_ACTIONS = EnumSet.of(ActionType.ON, ActionType.OFF, ActionType.LEVEL, ActionType.LEVEL_WITH_WARM_COLD);
    private static final EnumSet<ActionType> LEVEL_ACTIONS = EnumSet.of(ActionType.ON, ActionType.OFF, ActionType.LEVEL);
    /**
     * The default is a dimmable light without color; the constructor may overwrite both flags.
     */
    boolean dimmable = true;
    boolean colorCapable = false;

    public LightDevice(DeviceDriver previous) {
        super();
        // Copying the flags lets a new driver keep the capabilities of the previous light driver;
        // a null or non-light previous driver leaves the defaults in place.
        if(previous != null && (previous instanceof LightDevice)) {
            this.dimmable = ((LightDevice) previous).dimmable;
            this.colorCapable = ((LightDevice) previous).colorCapable;
        }
    }

    @Override
    public final List<GattStep> planSteps(DeviceRequest request) {
        LinkedList<GattStep> steps = new LinkedList<GattStep>();
        // Every request kind except CLEAR_PIN gets a login step followed by a pin-state read.
        if(!request.kind.equals(RequestType.CLEAR_PIN)) {
            steps.add(new TintLoginTask());
            steps.add(new TintReadPinStateTask());
        }

        return steps;
    }

    @Override
    public final List<GattStep> planResultSteps(DeviceRequest request) {
        LinkedList<GattStep> steps = new LinkedList<GattStep>();
        // INIT reads info and color and then syncs alarms, while SYNC_ALARMS runs only the alarm
        // sync; a kind with no case returns an empty list.
        switch(request.kind) {
        case INIT: {
            steps.add(new TintReadInfoTask());
            steps.add(new TintReadColorTask());
            steps.add(new AlarmSyncStep());
            break;
        }
        case GET_STATE: 
        case LOCK: {
            steps.add(new TintReadColorTask());
            break;
        }
        case INVOKE: {
            steps.add(new TintSetColorCommand(request.actionType, request.actionParams));
            break;
        }
        case LOGIN_WITH_PIN: {
            // Logs in with the supplied pin, then reads the pin state again.
            steps.add(new TintLoginTask(request.pinValue));
            steps.add(new TintReadPinStateTask());
            break;
        }
        case UPDATE_PIN: {
            steps.add(new PinUpdateStep(request.pinValue));
            break;
        }
        case CLEAR_PIN: {
            steps.add(new TintClearPinTask());
            break;
        }
        case SYNC_ALARMS: {
            steps.add(new AlarmSyncStep());
            break;
        }
        }

        return steps;
    }

    @Override
    public final DeviceCategory getCategory() {
        return LIGHT_CATEGORY;
    }

    @Override
    public final EnumSet<ActionType> getSupportedActions() {
        // The parent's set is copied, so adding to it leaves the original untouched.
        EnumSet<ActionType> actions = EnumSet.copyOf(super.getSupportedActions());
        // The outer choice is dimmable and the inner one colorCapable. The default flags
        // (dimmable, no color) add ON, OFF and LEVEL, while dimmable false with colorCapable true
        // adds the full color and warm/cold set.
        actions.addAll((((EnumSet<ActionType>)(this.dimmable ? 
                this.colorCapable ? WARM_COLD_ACTIONS : LEVEL_ACTIONS :
                    this.colorCapable ? COLOR_WARM_COLD_ACTIONS : COLOR_ACTIONS))));
        return actions;
    }

    @Override
    public final void applyControls(Device device) {
        // A dimmable light shows only a brightness control and two graph series. It returns early
        // so that the on/off-only graph below is not applied.
        if(this.dimmable) {
            device.setControls(Arrays.asList(new UIControl[]{new UIControl(1, UIControlType.BRIGHTNESS, new HashMap<>(), "level", ActionType.LEVEL)}));
            device.setGraphInfo(Arrays.asList(new UIGraphInfo[]{new UIGraphInfo(UIGraphType.BOOLEAN_VALUE, "ON-OFF", "ON"), new UIGraphInfo(UIGraphType.DOUBLE_VALUE, "LEVEL", "level")}));
            return;
        }

        // colorCapable adds a warm/cold color picker ahead of the plain picker.
        if(this.colorCapable) {
            device.setControls(Arrays.asList(new UIControl[]{new UIControl(1, UIControlType.COLOR_PICKER_WARM_COLD, new HashMap<>(), "color", ActionType.LIGHT_COLOR)
            ,new UIControl(1, UIControlType.COLOR_PICKER, new HashMap<>(), "color", ActionType.LIGHT_COLOR), new UIControl(1, UIControlType.BRIGHTNESS, new HashMap<>(), "level", ActionType.LEVEL)}));
        }
        else {
            device.setControls(Arrays.asList(new UIControl[]{new UIControl(1, UIControlType.COLOR_PICKER, new HashMap<>(), "color", ActionType.LIGHT_COLOR)
            ,new UIControl(1, UIControlType.BRIGHTNESS, new HashMap<>(), "level", ActionType.LEVEL)}));
        }
        device.setGraphInfo(Arrays.asList(new UIGraphInfo[]{new UIGraphInfo(UIGraphType.BOOLEAN_VALUE, "ON-OFF", "ON")}));
    }

    /**
     * Returns true only for a recognised name whose device exposes SERVICE_UUID with the pin
     * characteristic. The failure paths log the UUIDs that were found as a comma-separated list.
     */
    public static boolean hasRequiredCharacteristics(String name, BluetoothGatt gatt) {
        if(LightDevice.isKnownDeviceName(name)) {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);

            if(service != null) {
                if(service.getCharacteristic(CHAR_PIN_UUID) != null) {
                    return true;
                }

                StringBuilder builder = new StringBuilder();
                for(BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    builder.append(characteristic.getUuid() + ", ");
                }

                AppLogger.debug("SCAN", "no char for Tint  =  found only " + builder.toString());

                // This checks the same characteristic already tested above, so here it returns
                // false after logging.
                return service.getCharacteristic(CHAR_PIN_UUID) != null;
            }
            else {
                StringBuilder builder = new StringBuilder();
                for(BluetoothGattService otherService : gatt.getServices()) {
                    builder.append(otherService.getUuid() + ", ");
                }

                AppLogger.debug("SCAN", "no service for Tint  =  found only " + builder.toString());
                return false;
            }
        }

        return false;
    }

    @Override
    public final boolean isMono() {
        // Mono is reported from the dimmable flag.
        return this.dimmable;
    }

    @Override
    public final void dispatch(GattDeviceSession session, ActionType type, Map<String, String> params) {
        // Applies the state directly to the session through a new TintSetColorCommand, without
        // adding a step to any list.
        new TintSetColorCommand(type, params).applyState(session);
    }

    public static boolean isKnownDeviceName(String name) {
        // For example, "Cytavex RGB Mini Light" matches by prefix and suffix, while a model code
        // such as "PRLED5E14" must equal the whole name.
        if(name == null)  {
            return false;
        }

        // && binds tighter than ||, so the "Cytavex" prefix applies only to the three suffixes,
        // not to the exact model codes.
        return name.startsWith("Cytavex") && (name.endsWith("9W RGB Light") || name.endsWith("RGB Mini Light") || name.endsWith("RGB Spotlight")) || name.equals("PRLED9E27") || name.equals("PRLED4GU10") || name.equals("PRLED5E14");
    }

    @Override
    public final boolean isTransitional() {
        return true;
    }
}
