/*
 * Driver for lights that expose the Nexturn service with a color characteristic. Every request
 * kind except CLEAR_PIN first writes zero to the speed characteristic. As result steps, INIT reads
 * device info and then color, LOCK and GET_STATE read color, and INVOKE writes color. The mono
 * flag, set from the info read, decides whether controls and actions are brightness only or color
 * plus brightness. The flag carries over to a replacement driver through the constructor.
 */
package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;

import com.cytavex.android.smarthome.data.control.UIControl;
import com.cytavex.android.smarthome.data.control.UIControlType;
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
public final class NexturnDriver extends DeviceDriver {

	/**
	 * Service and characteristic identifiers that the steps in this package use to reach the
	 * device.
	 */
	static final UUID serviceUuid = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	static final UUID speedUuid = UUID.fromString("0000ffe6-0000-1000-8000-00805f9b34fb");
	static final UUID colorUuid = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
	static final UUID infoUuid = UUID.fromString("0000ffd0-0000-1000-8000-00805f9b34fb");
	
	private static final DeviceCategory lightCategory = new DeviceCategory("light");
	private static final EnumSet<ActionType> allActions = EnumSet.of(
			ActionType.ON, ActionType.OFF, ActionType.LIGHT_COLOR, ActionType.LEVEL, ActionType.RUN_PRESET);
	private static final EnumSet<ActionType> dimmerActions = EnumSet.of(
			ActionType.ON, ActionType.OFF, ActionType.LEVEL);
	/**
	 * Starts true until DeviceInfoStep reads the device and sets it.
	 */
	boolean mono = true;
	
	public NexturnDriver(DeviceDriver previous) {
		// Keeps mono when a new driver replaces an earlier Nexturn driver for the same session
		// through DeviceDriver.createFor.
		if (previous != null && previous instanceof NexturnDriver) {
			mono = ((NexturnDriver)previous).mono;
		}
	}
	
	@Override
	public List<GattStep> planSteps(DeviceRequest r) {
		List<GattStep> actions = new LinkedList<GattStep>();
		if (!r.kind.equals(RequestType.CLEAR_PIN)) {
			actions.add(new SpeedResetStep());
		}
		return actions;
	}

	@Override
	public List<GattStep> planResultSteps(DeviceRequest req) {

		List<GattStep> steps = new LinkedList<GattStep>();
		// Kinds without a case here, such as UNLOCK, HISTORY or the PIN requests, get no result
		// steps.
		switch(req.kind){
		case INIT:
		    steps.add(new DeviceInfoStep());
			steps.add(new ColorQueryStep());
			break;

		case LOCK:
		case GET_STATE:
			steps.add(new ColorQueryStep());
			break;

		case INVOKE:
			steps.add(new ColorWriteCommand(req.actionType, req.actionParams));
			break;
		}

		return steps;
	}

	@Override
	public DeviceCategory getCategory() {
		return lightCategory;
	}

	@Override
	public void applyControls(Device dev) {

	    // Mono devices get one brightness control bound to "level". Others get a color picker on
	    // "color" plus brightness, and both controls use id 1.
	    if (mono) {
	        dev.setControls(Arrays.asList(
	                new UIControl(1, UIControlType.BRIGHTNESS, new HashMap<String, String>(), "level", ActionType.LEVEL)
	                ));
	    } else {
	        dev.setControls(Arrays.asList(
                    new UIControl(1, UIControlType.COLOR_PICKER, new HashMap<String, String>(), "color", ActionType.LIGHT_COLOR), 
	                new UIControl(1, UIControlType.BRIGHTNESS, new HashMap<String, String>(), "level", ActionType.LEVEL) 
	                ));
	    }

	}

	@Override
	public void dispatch(GattDeviceSession device, ActionType action,
			Map<String, String> params) {
		// Writes right away through applyState on the session instead of queuing a planned step.
		new ColorWriteCommand(action, params).applyState(device);
	}

	@Override
	public EnumSet<ActionType> getSupportedActions() {
		return mono ? dimmerActions : allActions;
	}
	
	/**
	 * With no PIN, the session always reports pin_status "ok" for this driver.
	 */
	@Override
    public boolean hasPin() {
        return false;
    }

	@Override
	public boolean isMono() {
		return mono;
	}
	
    public static boolean isNexturnName(String name) {
        // Exact match only, unlike DeviceDriver.isKnownName, which accepts any name starting with
        // "Nexturn".
        return name != null && name.equals("Nexturn");
    }
	
    /**
     * True only when both the service and its color characteristic are present. Otherwise it logs
     * the UUIDs that were found and returns false.
     */
    public static boolean isNexturnGatt(BluetoothGatt gatt) {
        BluetoothGattService svc = gatt.getService(serviceUuid);
        
        boolean isNexturn = false;
        if (svc != null) {
            
            BluetoothGattCharacteristic chr = svc.getCharacteristic(colorUuid);

            if (chr != null) {
                isNexturn = true;
            } else {
                StringBuilder b = new StringBuilder();
                for (BluetoothGattCharacteristic c : svc.getCharacteristics()) {
                    b.append(c.getUuid() + ", ");
                }
                AppLogger.debug("SCAN", "no char for Nexturn "
                        + " = " + " found only " + b.toString());
                
                isNexturn = svc.getCharacteristic(colorUuid) != null;
            }
        } else {
            StringBuilder b = new StringBuilder();
            for (BluetoothGattService s : gatt.getServices()) {
                b.append(s.getUuid() + ", ");
            }
            AppLogger.debug("SCAN", "no service for Nexturn "
                    + " = " + " found only " + b.toString());
        }
        return isNexturn;
    }
    
}
