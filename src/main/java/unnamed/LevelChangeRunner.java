/*
 * Fades a light from a start level to a target level over the preset's duration in minutes. start
 * fixes the time window; each execute call, which PresetManager makes every ten seconds, computes
 * the level for the elapsed share of the window and sends it only when it changed. Intermediate
 * levels are queued, while the first and final ones are performed at once. active turns false when
 * the target is reached, or stays false when the duration cannot be parsed or is not positive.
 */
package unnamed;

import android.graphics.Color;

import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.Device;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class LevelChangeRunner extends PresetRunner {
	/**
	 * -1 means no level has been sent yet.
	 */
	private int currentLevel = -1;
	private long endTime;
	private long startTime;
	private final int startLevel;
	private final int targetLevel;
	private boolean active;

	public LevelChangeRunner(Device device, Map<String, String> params, int startLevel,
			int targetLevel) {
		super(device, params);
		this.startLevel = startLevel;
		this.targetLevel = targetLevel;
	}

	@Override
	public final void start(ActivePreset pp) {
		try {
			this.startTime = new Date().getTime();
			// The duration is read from the preset's own map, not the runner's copy; a missing
			// value makes parseInt throw, which the catch turns into an inactive runner.
			this.endTime = startTime + 60*1000*Integer.parseInt(pp.preset.getPresetParams().get("duration_min"), 10);
			if(endTime > startTime)
				active = true;
		} catch(Exception e) {
			active = false;
		}
	}

	@Override
	public final boolean isActive() {
		return active;
	}

	@Override
	public final void execute(DeviceActionHandler l) {
		// the first and the final level are sent at once, the steps in between are queued
		boolean queuable = false;
		boolean changed = false;
			
		 if(active) {
			 // The first call sends startLevel right away, and queuable stays false, so it is
			 // performed rather than queued.
			 if(currentLevel == -1) {
				 currentLevel = startLevel;
				 changed = true;
			 } else {
				// Example: from 1 to 100 over 60 minutes, after 30 minutes period_pos is 0.5 and
				// the level is (int)(1 + 0.5 * 99) = 50.
				double period_pos = ((new Date().getTime() - startTime) * 1.0) / (1.0*(endTime - startTime));
				if(period_pos > 1.0)
					period_pos = 1.0;
				int targetLevelAtNow = (int)(startLevel + (period_pos * (targetLevel - startLevel)));
				
				// Keeps the level from passing the target in either direction.
				if(startLevel < targetLevel) {
						if(targetLevelAtNow > targetLevel)
							targetLevelAtNow = targetLevel;
				} else {
						if(targetLevelAtNow < targetLevel)
							targetLevelAtNow = targetLevel;
				}
					
				if(targetLevelAtNow != currentLevel) {
					changed = true;
					currentLevel = targetLevelAtNow;
				}
					
				// The final level goes out through performAction, and turning active off makes
				// PresetManager drop the runner on this tick.
				if(currentLevel == targetLevel) {
					active = false;
				} else {
					queuable = true;
				}
			 }
		}
		
		if(changed) {
			if ("true".equals(params.get("raw_color"))) {
				Map<String, String> childParams = new HashMap<>();
				// Level 0 also switches the light off through ON.
				childParams.put("ON", currentLevel > 0 ? "true" : "false");
				int color = Color.parseColor("#" + params.get("color_rgb"));
				// Each channel is scaled by the level as a percentage: 255 at level 50 gives 127.
				// The raw path is always performed, never queued.
				childParams.put("color_r", Integer.toString(Color.red(color)*currentLevel/100));
				childParams.put("color_g", Integer.toString(Color.green(color)*currentLevel/100));
				childParams.put("color_b", Integer.toString(Color.blue(color)*currentLevel/100));
				childParams.put("color_w", Integer.toString(Color.alpha(color)*currentLevel/100));
				if(params.containsKey("warmth"))
					childParams.put("warmth", params.get("warmth"));
				l.performAction(device.getDeviceId(), ActionType.LIGHT_RAW_COLOR, childParams);
			} else {
				Map<String, String> childParams = new HashMap<>();
				childParams.put("color", "#" + params.get("color_rgb") + ":"
						+ currentLevel);
				childParams.put("ON", currentLevel > 0 ? "true" : "false");
				if(params.containsKey("warmth"))
					childParams.put("warmth", params.get("warmth"));
				if(queuable)
					l.queueAction(device.getDeviceId(), ActionType.LIGHT_COLOR, childParams);
				else
					l.performAction(device.getDeviceId(), ActionType.LIGHT_COLOR, childParams);
			}
		}
	}

	@Override
	public final Map<String, String> getStatus() {
		Map<String, String> m = new HashMap<>();
		if(!active)
			m.put("time_left_min", "0");
		else {
			// Whole minutes left, truncated; a time past the end shows 0.
			int f = (int)((endTime - new Date().getTime())/(1000*60));
			m.put("time_left_min", ""+(f<0?0:f));
		}
		return m;
	}
}
