/*
 * Groups a device, the preset started on it and the runner that executes it, as kept in
 * PresetManager's active list.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.Preset;

public final class ActivePreset {
	final Device device;
	public final Preset preset;
	final PresetRunner runner;
	
	public ActivePreset(Device device, Preset preset, PresetRunner runner) {
		super();
		this.device = device;
		this.preset = preset;
		this.runner = runner;
	}
}
