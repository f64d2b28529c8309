/*
 * Sends one colour command for a preset. It reports itself inactive, so PresetManager runs it once
 * and never keeps it.
 */
package unnamed;

import android.graphics.Color;

import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.Device;

import java.util.HashMap;
import java.util.Map;

public final class ImmediateColorRunner extends PresetRunner {
	public ImmediateColorRunner(Device device, Map<String, String> params) {
		super(device, params);
	}

	@Override
	public final void start(ActivePreset pp) {		
	}

	@Override
	public final boolean isActive() {
		return false;
	}

	@Override
	public final void execute(DeviceActionHandler l) {
		Map<String, String> childParams = new HashMap<>();
		// color_rgb is parsed as hex; with eight digits, such as "80FF0000", the alpha byte 128
		// goes out as the white channel color_w, and r is 255, g is 0, b is 0.
		if ("true".equals(params.get("raw_color"))) {
			int color = Color.parseColor("#" + params.get("color_rgb"));
			childParams.put("color_r", Integer.toString(Color.red(color)));
			childParams.put("color_g", Integer.toString(Color.green(color)));
			childParams.put("color_b", Integer.toString(Color.blue(color)));
			childParams.put("color_w", Integer.toString(Color.alpha(color)));
			if(params.containsKey("warmth"))
				childParams.put("warmth", params.get("warmth"));
			l.performAction(device.getDeviceId(), ActionType.LIGHT_RAW_COLOR, childParams);
		} else {
			// Sends "#RRGGBB:brightness", for example "#FFFF00:20" for the built-in night preset.
			childParams.put("color", "#" + params.get("color_rgb") + ":"
					+ params.get("brightness"));
			if(params.containsKey("warmth"))
				childParams.put("warmth", params.get("warmth"));
			l.performAction(device.getDeviceId(), ActionType.LIGHT_COLOR, childParams);
		}
	}

	@Override
	public final Map<String, String> getStatus() {
		return new HashMap<>();
	}

}
