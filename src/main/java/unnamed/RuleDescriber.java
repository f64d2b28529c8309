/*
 * Turns rule actions and triggers into display strings. describeAction picks a format by action
 * type, reading level, color channel or preset parameters from the action's map and captions from
 * the type registries. describeTrigger starts with the trigger caption and adds date, time or
 * device-state parts. Both assume the registries and caption singletons are initialized and that
 * the parameters each type needs are present.
 */
package unnamed;

import android.content.Context;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.PresetType;
import com.cytavex.android.smarthome.data.entity.TriggerType;

import java.util.Collection;
import java.util.regex.Pattern;

public final class RuleDescriber {
	/**
	 * Matches a hash followed by six to eight hex digits, such as "#ff0500" or "#80ff0500".
	 */
	public final static Pattern HEX_COLOR_PATTERN = Pattern.compile("#[0-9A-Fa-f]{6,8}");

	/**
	 * The details string is appended after a space only when showDetails is true and details is
	 * non-null; otherwise nothing is added.
	 */
	public static String describeAction(final ActionWithParams action, Context context, boolean showDetails, String details) {
		// LEVEL shows the caption, the level parameter and a percent sign, so a level of 40 ends
		// in " 40%".
		if(action.getAction().getType() == ActionType.LEVEL)
			return context.getString(ActionTypeRegistry.getInstance().findActionType(action.getAction().getType().toString()).caption)
					+ " " + action.getActionParams().get("level") + "%"
					+ ((showDetails && details != null) ? " " + details : "");
		else
			if(action.getAction().getType() == ActionType.LIGHT_COLOR)
				return context.getString(ActionTypeRegistry.getInstance().findActionType(action.getAction().getType().toString()).caption)
						+ " " + action.getActionParams().get("color") + "%"
						+ ((showDetails && details != null) ? " " + details : "");
			else
				if(action.getAction().getType() == ActionType.LIGHT_RAW_COLOR) {
					// Each channel arrives as a base-10 string and is converted to hex, with
					// one-digit results zero-padded. So r=255, g=5, b=0, w=128 yields "#ff0500
					// W:128". Two digits are guaranteed only for 0 to 255, and parseInt throws on
					// a missing or non-numeric channel.
					String color_r = Integer.toHexString(Integer.parseInt(action.getActionParams().get("color_r"), 10));
					String color_g = Integer.toHexString(Integer.parseInt(action.getActionParams().get("color_g"), 10));
					String color_b = Integer.toHexString(Integer.parseInt(action.getActionParams().get("color_b"), 10));
					int color_w = Integer.parseInt(action.getActionParams().get("color_w"), 10);

					return context.getString(ActionTypeRegistry.getInstance().findActionType(action.getAction().getType().toString()).caption)
							+ " #"
							+ (color_r.length() < 2 ? "0" : "") + color_r
							+ (color_g.length() < 2 ? "0" : "") + color_g
							+ (color_b.length() < 2 ? "0" : "") + color_b
							+ " W:" + color_w
							+ ((showDetails && details != null) ? " " + details : "");
				} else if(action.getAction().getType() == ActionType.RUN_PRESET) {
					String colorDesc;
					
					// Presets with RGB channels get the same hex form. Otherwise the color
					// parameter is cut at the first colon, keeping the whole value when it has
					// none.
					if(action.getActionParams().containsKey("color_r")) {
						String color_r = Integer.toHexString(Integer.parseInt(action.getActionParams().get("color_r"), 10));
						String color_g = Integer.toHexString(Integer.parseInt(action.getActionParams().get("color_g"), 10));
						String color_b = Integer.toHexString(Integer.parseInt(action.getActionParams().get("color_b"), 10));
						int color_w = Integer.parseInt(action.getActionParams().get("color_w"), 10);

						colorDesc = "#".concat((color_r.length() < 2 ? "0" : "") + color_r)
						.concat((color_g.length() < 2 ? "0" : "") + color_g)
						.concat((color_b.length() < 2 ? "0" : "") + color_b)
						.concat(" W:" + color_w);
					} else {		
						colorDesc = action.getActionParams().get("color").split(":")[0];
					}
					
					// The duration, when present, is followed by the minute caption. The
					// presetType parameter must name a PresetType constant, or valueOf throws.
					return context.getString(ActionTypeRegistry.getInstance().findActionType(action.getAction().getType().toString()).caption)
							+ " "
							+ colorDesc
							+ " "
							+ (action.getActionParams().containsKey("presetTime") ? action.getActionParams().get("presetTime") + " " + context.getString(R.string.time_min) + " " : "")
							+ context.getString(PresetTypeCaptions.getInstance().getCaption(PresetType.valueOf(action.getActionParams().get("presetType"))))
							+ ((showDetails && details != null) ? " " + details : "");
				}
				else
				return context.getString(ActionTypeRegistry.getInstance().findActionType(action.getAction().getType().toString()).caption)
						+ ((showDetails && details != null) ? " " + details : "");
	}
	
	/**
	 * ONCE_AT adds the date then the time, REPEAT_AT adds the time, and ON_STATE adds the state
	 * caption. Any other trigger returns just the caption plus a trailing space.
	 */
	public static String describeTrigger(final ActionWithParams action, Context context, Collection<Device> openedDevices, boolean doNotShowDevice) {
		StringBuilder desc = new StringBuilder();
	
		desc.append(context.getString(TriggerTypeRegistry.getInstance().findTriggerType(action.getAction().getTrigger().toString()).caption));
		
		desc.append(" ");
		
		if(action.getAction().getTrigger() == TriggerType.ONCE_AT) {
			desc.append(action.getTriggerParams().get("date"));
			desc.append(" ");
			desc.append(action.getTriggerParams().get("time"));
		}
		
		if(action.getAction().getTrigger() == TriggerType.REPEAT_AT)
			desc.append(action.getTriggerParams().get("time"));
		
		// The else pairs with the inner doNotShowDevice check. When the device is shown, the
		// builder is replaced, so the trigger caption is dropped and the text becomes device name,
		// space, state caption.
		if(action.getAction().getTrigger() == TriggerType.ON_STATE)
			// omit device name
			if(doNotShowDevice) {
				if(action.getTriggerParams().containsKey("device_state_name_key"))
			        desc.append(context.getString(StateTypeRegistry.getInstance().findStateType(action.getTriggerParams().get("device_state_name_key")).caption));
			} else 
				if(action.getTriggerParams().containsKey("device_state_name_key")) {
					desc = new StringBuilder();
					
					if(action.getTriggerParams().containsKey("device_id")) {
						// Every opened device whose id matches appends its name, and the space is
						// added even if none matched.
						for(Device device: openedDevices)
							if(device.getDeviceId().equals(action.getTriggerParams().get("device_id")))
								desc.append(device.getDeviceName());
						desc.append(" ");
					}
					
			        desc.append(context.getString(StateTypeRegistry.getInstance().findStateType(action.getTriggerParams().get("device_state_name_key")).caption));
				}
		
		return desc.toString();
	}
	
}
