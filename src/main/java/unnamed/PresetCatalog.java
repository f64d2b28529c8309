/*
 * Holds the built-in presets and converts between devices, actions and presets. The constructor
 * fills a list of three immediate-colour presets with negative ids. getSupportedPresetTypes offers
 * all four colour preset types only to devices that have LIGHT_COLOR. createPreset builds a Preset
 * from an action's parameter map, taking the colour either from separate channels or from a
 * "color" string.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.Preset;
import com.cytavex.android.smarthome.data.entity.PresetType;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class PresetCatalog {

	List <Preset>presets = new LinkedList<Preset>();
	PresetCatalog() {
		
		// Built-in presets get negative ids; createPreset uses 0.
		Preset p = new Preset(-1l, PresetType.IMMEDIATE_COLOR);
		p.setName("night");
		Map<String, String> presetParams = new HashMap<>();
		presetParams.put("color_rgb", "FFFF00");
		presetParams.put("brightness", "20");
		p.setPresetParams(presetParams);
		presets.add(p);

		p = new Preset(-2l, PresetType.IMMEDIATE_COLOR);
		p.setName("reading");
		presetParams = new HashMap<>();
		presetParams.put("color_rgb", "ffffff");
		presetParams.put("brightness", "85");
		presetParams.put("warmth", "30");
		p.setPresetParams(presetParams);
		presets.add(p);

		p = new Preset(-3l, PresetType.IMMEDIATE_COLOR);
		p.setName("relax");
		presetParams = new HashMap<>();
		presetParams.put("color_rgb", "00FF00");
		presetParams.put("brightness", "60");
		p.setPresetParams(presetParams);
		presets.add(p);
	}
	
	/**
	 * A device without LIGHT_COLOR gets an empty set, so no preset can start on it and
	 * getPresetsForDevice returns an empty list.
	 */
	public static EnumSet<PresetType> getSupportedPresetTypes(Device device) {
		EnumSet<PresetType> set = EnumSet.noneOf(PresetType.class);
		if(device.getAvailableActions().contains(ActionType.LIGHT_COLOR)) {
			set.add(PresetType.IMMEDIATE_COLOR);
			set.add(PresetType.DECREASE_LEVEL_OF_COLOR);
			set.add(PresetType.INCREASE_LEVEL_OF_COLOR);
			set.add(PresetType.SET_COLOR_AFTER_TIME);
		}
		return set;
	}

	public static Preset createPreset(ActionWithParams a) {
		// presetType must name a PresetType constant, otherwise valueOf throws.
		Preset p = new Preset(0l, PresetType.valueOf(a.getActionParams().get("presetType")));
		
		Map<String, String> params = new HashMap<>();
		// Once color_r is present, color_g, color_b and color_w must also be present and hold
		// decimal numbers, or parseInt throws.
		if(a.getActionParams().containsKey("color_r")) {
			int r = Integer.parseInt(a.getActionParams().get("color_r"), 10);
			int g = Integer.parseInt(a.getActionParams().get("color_g"), 10);
			int b = Integer.parseInt(a.getActionParams().get("color_b"), 10);
			int w = Integer.parseInt(a.getActionParams().get("color_w"), 10);
			// the white channel is stored in the alpha byte
			String color = (w < 16 ? "0" : "")+Integer.toHexString(w)+(r < 16 ? "0" : "")+Integer.toHexString(r)+(g < 16 ? "0" : "")+Integer.toHexString(g)+(b < 16 ? "0" : "")+Integer.toHexString(b);
			params.put("color_rgb", color);
			params.put("raw_color", "true");
			params.put("brightness", "100");
		} else {
			// Accepts "#RRGGBB:NN%" or "#AARRGGBB:NN"; for "#80FF0000:50%" this stores color_rgb
			// "FF0000" and brightness "50". A value without ':' makes colors[1] throw.
			String colors[] = a.getActionParams().get("color").split(":");
			String color = colors[0].replace("#", "");
			if(color.length() > 6)
				color = color.substring(2);
			String modifier = colors[1].replace("%", "");
			params.put("color_rgb", color);
			params.put("brightness", modifier);
		}
		if(a.getActionParams().containsKey("warmth")) {
			params.put("warmth", a.getActionParams().get("warmth"));
		}
		// presetTime becomes duration_min, the key that the timed runners read in start.
		if(a.getActionParams().containsKey("presetTime"))
			params.put("duration_min", a.getActionParams().get("presetTime"));
		p.setPresetParams(params);
		
		p.setName("From action with id = "+a.getId());
		
		return p;
	}
	
}
