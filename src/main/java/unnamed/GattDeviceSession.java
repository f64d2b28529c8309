/*
 * Per-device connection state: the GATT handle, connection and busy flags, PIN status, the
 * attached driver and a map of status strings filled by steps through putExtra. Planning and
 * dispatch go to the driver when one is attached. Without a driver, they fall back to empty step
 * lists, and category and action lookups use a temporary driver built from the model name.
 */
package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.os.Build;

import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceCategory;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class GattDeviceSession {
	public final String address;
	public final String model;
	public BluetoothGatt gatt;
	public boolean connected = false;
	public boolean busy = false;
	public boolean pinPending = true;
	private boolean pinChecked = false;
	private boolean pinOk;


	/**
	 * Filled by read steps and exposed only as a copy through getStatusMap.
	 */
	private final Map<String, String> extras = new HashMap<String, String>();
	private boolean reported = false;
	public DeviceDriver driver;

	public GattDeviceSession(String address, String model) {
		this.address = address;
		this.model = model;
	}

	/**
	 * Builds a new map on each call: the extras, "connected" while the device is not yet reported,
	 * and "pin_status". With no driver and pinOk false the status is "wrong"; a NexturnDriver,
	 * whose hasPin is false, always gets "ok".
	 */
	public Map<String, String> getStatusMap() {
		Map<String, String> v = new HashMap<String, String>(extras);
		if (!reported) {
			v.put("connected", "connected");
		}

		if (driver == null || driver.hasPin()) {
			v.put("pin_status", pinOk ? "ok" : "wrong");
		} else {
			// for devices that supported no pin anyway
			// return always OK
			v.put("pin_status", "ok");
		}
		return v;
	}

	/**
	 * Ends the pending state and records the result; dispatch depends on this pinOk value.
	 */
	public void setPinVerified(boolean pinOk) {
		pinPending = false;
		pinChecked = true;
		this.pinOk = pinOk;
	}

	public boolean hasDriver() {
		return driver != null;
	}

	public List<GattStep> planSteps(DeviceRequest r) {
		List<GattStep> actions = driver != null 
				? driver.planSteps(r) 
				: new LinkedList<GattStep>();

		return actions;
	}
	
	/**
	 * Each planned result step is enabled only while the request is still ok.
	 */
	public List<GattStep> planAndReport(DeviceRequest r) {
		List<GattStep> actions = driver != null 
				? driver.planResultSteps(r)
				: new LinkedList<GattStep>();
		for (GattStep step: actions) {
			step.setEnabled(r.ok);
		}
		return actions;
	}

	/**
	 * Needs a non-null gatt. Afterwards gatt is null and pinPending is true again, so the next
	 * connection starts with the PIN pending.
	 */
	public void disconnect() {
		gatt.disconnect();
		gatt.close();
		gatt = null;
		connected = false;
		pinPending = true;
	}

	public void applyControls(Device dev) {
		if (driver != null)
			driver.applyControls(dev);
	}

	/**
	 * Without a driver, a temporary driver from the model name answers; unknown names return null.
	 */
	public DeviceCategory getCategory() {
		if (driver != null) {
			return driver.getCategory();
		}
		DeviceDriver tmp = DeviceDriver.createByName(model);
		if (tmp != null) {
			return tmp.getCategory();
		}
		return null;
	}
	
	public EnumSet<ActionType> getActionTypes() {
		if (driver != null) {
			return driver.getSupportedActions();
		}
		DeviceDriver tmp = DeviceDriver.createByName(model);
		if (tmp != null) {
			return tmp.getSupportedActions();
		}
		return null;
	}

	public String getKey() {
		return model + ":" + address;
	}

	synchronized public boolean isReported() {
		return reported;
	}

	synchronized public void setReported(boolean reported) {
		this.reported = reported;
	}

	public void putExtra(String key, String val) {
		extras.put(key, val);
	}

	synchronized public boolean isPinOk() {
		return pinOk;
	}

	/**
	 * Actions are dropped without notice when no driver is attached or the PIN is not ok.
	 */
	public void dispatch(ActionType action, Map<String, String> params) {
		if (driver != null && pinOk) {
			driver.dispatch(this, action, params);
		}   
	}

}
