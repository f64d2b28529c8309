/*
 * Holds one summary row of an action: its type, its label, and an optional color string or int. It
 * also turns an action's parameters into such rows. addSummaryItems looks at the action type and
 * appends color, level, preset type and preset time rows to a caller's list. The item types decide
 * how ActionListAdapter draws each row and which edit page PageListener opens. Colors are reduced
 * to #rrggbb strings that the adapter later parses for its swatch.
 */
package unnamed;

import android.content.Context;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.PresetType;

import java.util.List;

public final class ActionListItem {
	public final int type;
	public final String label;
	/**
	 * Only the three-argument string constructor sets this, so other items keep it null; the
	 * adapter parses it only for COLOR and LEVEL_WARM_COLD rows.
	 */
	public String detail;
	/**
	 * Stays zero unless the int constructor is used; the adapter passes it to setImageResource for
	 * device rows.
	 */
	public int level;
	
	public ActionListItem(int type, String label) {
		this.type = type;
		this.label = label;
	}
	
	private ActionListItem(int type, String label, String detail) {
		this.type = type;
		this.label = label;
		this.detail = detail;
	}
	
	public ActionListItem(int type, String label, int level) {
		this.type = type;
		this.label = label;
		this.level = level;
	}
	
	/**
	 * The type checks are separate ifs, but an action has one type, so at most one block runs and
	 * other types add nothing. Rows are appended after whatever the caller already added.
	 */
	public static void addSummaryItems(ActionWithParams actionWithParams,
			Context context, List<ActionListItem> items) {
		// Add items corresponding to the action type
		if ((actionWithParams.getAction().getType() == ActionType.LIGHT_COLOR )) {
			// The color parameter is split on a colon: index 0 becomes the swatch color and index
			// 1 the brightness, so "#ff0000:80" gives detail #ff0000 and a label ending in "80 %".
			String [] rawColor = actionWithParams.getActionParams().get("color").split(":");
			items.add(new ActionListItem(ItemType.COLOR, 
					context.getString(R.string.local_actions_brightness) + " "
							+ rawColor[1] + " %",
					rawColor[0]));
		}

		if ((actionWithParams.getAction().getType() == ActionType.LIGHT_RAW_COLOR )) {
			// Each channel is parsed as decimal and turned into lowercase hex, then padded to two
			// digits when short, so r=255, g=5, b=0 gives #ff0500. White appears only in the
			// label; a non-numeric channel makes parseInt throw NumberFormatException.
			String hexR = Integer.toHexString(Integer.parseInt(actionWithParams.getActionParams().get("color_r"), 10));	
			String hexG = Integer.toHexString(Integer.parseInt(actionWithParams.getActionParams().get("color_g"), 10));
			String hexB = Integer.toHexString(Integer.parseInt(actionWithParams.getActionParams().get("color_b"), 10));
			int w = Integer.parseInt(actionWithParams.getActionParams().get("color_w"), 10);
			String hex = "#" + (hexR.length() < 2 ? "0" : "") + hexR
					+ (hexG.length() < 2 ? "0" : "") + hexG
					+ (hexB.length() < 2 ? "0" : "") + hexB;								
			items.add(new ActionListItem(ItemType.COLOR,
					"W:" + w,
					hex));
		}

		if ((actionWithParams.getAction().getType() == ActionType.RUN_PRESET )) {

			// Presets carry either separate RGBW channels or one combined color string, and the
			// presence of color_r decides which form is read.
			if (actionWithParams.getActionParams().containsKey("color_r")) {
				String hexR = Integer.toHexString(Integer.parseInt(actionWithParams.getActionParams().get("color_r"), 10));	
				String hexG = Integer.toHexString(Integer.parseInt(actionWithParams.getActionParams().get("color_g"), 10));
				String hexB = Integer.toHexString(Integer.parseInt(actionWithParams.getActionParams().get("color_b"), 10));
				int w = Integer.parseInt(actionWithParams.getActionParams().get("color_w"), 10);
				String hex = "#" + (hexR.length() < 2 ? "0" : "") + hexR
						+ (hexG.length() < 2 ? "0" : "") + hexG
						+ (hexB.length() < 2 ? "0" : "") + hexB;				
				items.add(new ActionListItem(ItemType.COLOR,
						hex
						+ " W:" + w,
						hex));				
			} else {
				String [] rawColor = actionWithParams.getActionParams().get("color").split(":");
				
				if (actionWithParams.getActionParams().get("presetType")
						.equals(PresetType.IMMEDIATE_COLOR.name())
						|| actionWithParams.getActionParams().get("presetType")
						.equals(PresetType.SET_COLOR_AFTER_TIME.name())
						) {
					items.add(new ActionListItem(ItemType.COLOR,
							context.getString(R.string.local_actions_brightness) + " "
									+ rawColor[1] + " %",
							rawColor[0]));
				} else {				
					// Other preset types show the color string itself as the label instead of a
					// brightness.
					items.add(new ActionListItem(ItemType.COLOR,
							rawColor[0],
							rawColor[0]));		
				}
			}
			
			items.add(new ActionListItem(ItemType.PRESET_TYPE,
					context.getString(PresetTypeCaptions.getInstance().getCaption(
						PresetType.valueOf(actionWithParams.getActionParams()
								.get("presetType"))))
					));
			
			// Only these three timed preset types get a duration row, shown in minutes after the
			// preset type row.
			if (actionWithParams.getActionParams().get("presetType")
					.equals(PresetType.INCREASE_LEVEL_OF_COLOR.name())
					|| actionWithParams.getActionParams().get("presetType")
					.equals(PresetType.DECREASE_LEVEL_OF_COLOR.name())
					|| actionWithParams.getActionParams().get("presetType")
					.equals(PresetType.SET_COLOR_AFTER_TIME.name())
			){
				items.add(new ActionListItem(ItemType.PRESET_TIME,
						actionWithParams.getActionParams().get("presetTime")
						+ " " + context.getString(R.string.time_min)
						));						
			}				
		}
		
		if ((actionWithParams.getAction().getType() == ActionType.LEVEL )) {
			items.add(new ActionListItem(ItemType.LEVEL,
					context.getString(R.string.local_actions_brightness) + " " + actionWithParams.getActionParams().get("level") + "%"));
		}		
		
		if ((actionWithParams.getAction().getType() == ActionType.LEVEL_WITH_WARM_COLD )) {
			// When warmth is absent it defaults to the midpoint, which makes warm and cold equal:
			// w=c=192, giving #c0c0c0.
			int warmth = 50;
			if (actionWithParams.getActionParams().containsKey("warmth")) {
				warmth = Integer.parseInt(actionWithParams.getActionParams().get("warmth"), 10);
			}
			
			// Warmth is scaled into the upper half of the byte range. Warmth 25 gives w=160 (a0)
			// and c=224 (e0), so the swatch is #a0a0e0, with warm in red and green and cold in
			// blue.
			int w = ((128 * warmth) / 100 + 128) & 0xff;
			int c = ((128 * (100 - warmth)) / 100 + 128) & 0xff;
			String w1 = Integer.toHexString(w);
			String c1 = Integer.toHexString(c);
			
			String hex = "#" + (w < 16 ? "0" : "") + w1
					+ (w < 16 ? "0" : "") + w1
					+ (c < 16 ? "0" : "") + c1;
			
		
			items.add(new ActionListItem(ItemType.LEVEL_WARM_COLD,
					context.getString(R.string.local_actions_brightness) 
					+ " " + actionWithParams.getActionParams().get("level") 
					+ "%", hex));
		}		
	}
	
	
}
