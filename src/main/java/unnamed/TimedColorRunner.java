/*
 * Sets a colour at once and switches the device off once the preset's duration has passed. The
 * first execute sends the colour; later calls check the clock and send OFF a single time, after
 * which isActive is false and PresetManager drops the runner.
 */
package unnamed;

import android.graphics.Color;

import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.Device;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class TimedColorRunner extends PresetRunner {
	private long endTime;
	private long startTime;
	private boolean applied = false;
	private boolean finished = false;

	protected TimedColorRunner(Device device, Map<String, String> params) {
		super(device, params);
	}

	@Override
	public final void start(ActivePreset pp) {
		try {
			this.startTime = new Date().getTime();
			// A missing or unparsable duration_min ends the runner early: the colour is still sent
			// on the first execute, but OFF never is.
			this.endTime = startTime + 60*1000*Integer.parseInt(pp.preset.getPresetParams().get("duration_min"), 10);
		} catch(Exception e) {
			finished = true;
		}
	}

	@Override
	public final boolean isActive() {
		return !finished;
	}

	@Override
	public final void execute(DeviceActionHandler l) {
		// applied ensures the colour is sent only on the first call.
		if(!applied) {
			applied = true;
			Map<String, String> childParams = new HashMap<>();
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
				childParams.put("color", "#" + params.get("color_rgb") + ":"
						+ params.get("brightness"));
				if(params.containsKey("warmth"))
					childParams.put("warmth", params.get("warmth"));
					l.performAction(device.getDeviceId(), ActionType.LIGHT_COLOR, childParams);
			}
		}
		
		if(finished)
			return;
		
		// With a duration of 0, OFF follows the colour in the same first call.
		if(new Date().getTime() >= endTime) {
			finished = true;
			l.performAction(device.getDeviceId(), ActionType.OFF, new HashMap<String, String>());
		}
	}

	@Override
	public final Map<String, String> getStatus() {
		Map<String, String> m = new HashMap<>();
		if(finished) 
			m.put("time_left_min", "0");
		else {
			// Whole minutes left, truncated, and never below 0.
			int f = (int)((endTime - new Date().getTime())/(1000*60));
			m.put("time_left_min", ""+(f<0?0:f));
		}
		return m;
	}
}
