/*
 * Base for the preset runners. It keeps the target device and its own copy of the preset
 * parameters, and create picks the runner for a preset type. PresetManager calls start once, then
 * execute on every tick while isActive is true, and reads getStatus for display.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.Preset;

import java.util.HashMap;
import java.util.Map;

public abstract class PresetRunner {
	protected Device device;
	protected Map<String, String> params; 
			
	protected PresetRunner(Device device, Map<String, String> params) {
		this.device = device;
		// The parameters are copied, so later changes to the preset's map do not reach a running
		// runner; a null map gives an empty one.
		this.params = new HashMap<>();
		if(params != null)
			this.params.putAll(params);
	}

	public static PresetRunner create(Preset p, Device device) {
		PresetRunner r = null;
		switch (p.getType()) {
		case IMMEDIATE_COLOR:
			r = new ImmediateColorRunner(device, p.getPresetParams());
			break;
		case INCREASE_LEVEL_OF_COLOR:
			// Increase fades from level 1 to 100, decrease from 100 to 0. Any type not named in
			// this switch gives null.
			r = new LevelChangeRunner(device, p.getPresetParams(), 1, 100);
			break;
		case DECREASE_LEVEL_OF_COLOR:
			r = new LevelChangeRunner(device, p.getPresetParams(), 100, 0);
			break;
		case SET_COLOR_AFTER_TIME:
			r = new TimedColorRunner(device, p.getPresetParams());
			break;
		}
		return r;
	}

	public abstract void start(ActivePreset pp);
	public abstract boolean isActive();
	public abstract void execute(DeviceActionHandler l);
	public abstract Map<String, String> getStatus();
}
