/*
 * Base for device drivers. Static factories pick a concrete driver either from an advertised name
 * or from the GATT contents after connecting. Instance methods are the hooks a session uses to
 * plan steps, describe UI controls and dispatch actions. The defaults give PIN actions only, level
 * and power toggle support, non-mono and a PIN present; subclasses override what differs.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;

import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceCategory;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public abstract class DeviceDriver {

	/**
	 * One static set shared by every driver that keeps the default getSupportedActions.
	 */
	private final static EnumSet<ActionType> defaultActions = 
			EnumSet.of(ActionType.SET_PIN, ActionType.CHANGE_PIN,
					ActionType.CLEAR_PIN, ActionType.PIN_STATUS);

	/**
	 * Prefix match: "Nexturn-1" or "PRLED A" counts as known, while null returns false.
	 */
	public static boolean isKnownName(String name) {
        if (name != null) {
            if (name.startsWith("Cytavex")) {
                return true;
            } else if (name.startsWith("Nexturn")) {
                return true;
            } else if (name.startsWith("PRLED")) {
                return true;
            }
        }
        return false;
	}

	/**
	 * The first matching check wins, so a name accepted by several checks gets the earliest driver
	 * in the chain. Null is returned when none match. Passing null to the constructors carries
	 * over no earlier driver state.
	 */
	public static DeviceDriver createByName(String name) {
	    return WeatherDeviceType.isWeatherName(name) 
                ? new WeatherDeviceType()
	    		:  LightDevice.isKnownDeviceName(name)
                ? new LightDevice(null)
                : BulbDriver.isBulbName(name)
                ? new BulbDriver(null)
                : NexturnDriver.isNexturnName(name)
                ? new NexturnDriver(null)
                : null;
	}
	
	/**
	 * The same first-match chain, but decided by GATT contents. The previous driver is passed on
	 * so a new one can keep learned state, as NexturnDriver does with mono; the weather driver
	 * does not receive it.
	 */
	public static DeviceDriver createFor(String scannedName, BluetoothGatt gatt
			, DeviceDriver previous) {
	    return LightDevice.hasRequiredCharacteristics(scannedName, gatt)
                ? new LightDevice(previous)
	    		: BulbDriver.hasControlCharacteristic(gatt)
                ? new BulbDriver(previous)
	    		: WeatherDeviceType.isWeatherDevice(gatt)
                ? new WeatherDeviceType()
	    		: NexturnDriver.isNexturnGatt(gatt) 
                ? new NexturnDriver(previous) 
	    		: null;
	}

	public EnumSet<ActionType> getSupportedActions() {
		return defaultActions;
	}

    /**
     * The attach and detach hooks do nothing unless a subclass overrides them.
     */
    public void onAttach(GattDeviceSession device) { }
    public void onDetach(GattDeviceSession device) { }
	public boolean isTransitional() {
		return false;
	}
    public boolean supportsLevel() {
        return true;
    }
    public boolean supportsPowerToggle() {
        return true;
    }

	public boolean isMono() {
		return false;
	}


	public boolean hasPin() {
		return true;
	}
	
	abstract public List<GattStep> planSteps(DeviceRequest req);
	abstract public List<GattStep> planResultSteps(DeviceRequest req);
	abstract public void applyControls(Device dev);
	abstract public DeviceCategory getCategory();
	abstract public void dispatch(GattDeviceSession device, ActionType actionType, Map<String, String> params);
    
}
