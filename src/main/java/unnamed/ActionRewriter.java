/*
 * Normalizes a light command against the session's remembered state before it is written. A color
 * request that carries only channel values becomes a raw-color action, and ON is turned into a
 * concrete level or color taken from the "last_*" entries in the status map. OFF becomes a zero
 * level or a zero-brightness white. The checks run in order on the same command object, so an
 * action rewritten by one branch is what the next check sees.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.ActionType;

public final class ActionRewriter {
    
    /**
     * Changes cmd.action and cmd.params in place, reading only the session's status map and
     * driver.
     */
    public static void rewriteAction(BleLightAction cmd, GattDeviceSession gds) {
        if (cmd.action.equals(ActionType.LIGHT_COLOR)
                && !cmd.params.containsKey("color") 
                && cmd.params.containsKey("color_r")) {

            // raw channel values without a color string
            cmd.action = ActionType.LIGHT_RAW_COLOR;
        }

        // ON never leaves this block unchanged: every path sets LEVEL, LIGHT_COLOR or
        // LIGHT_RAW_COLOR, so the OFF check below cannot match the same command.
        if (cmd.action.equals(ActionType.ON)) {
            // restore "last color" values
            boolean ok = false;
            if (gds.getStatusMap().containsKey("last_color_action")) {
                // These are separate ifs keyed on one stored action name, so at most one matches,
                // and it copies that mode's remembered values into params.
                if (ActionType.LEVEL.name().equals(gds.getStatusMap().get("last_color_action"))) {
                    cmd.action = ActionType.LEVEL;
                    cmd.params.put("level", gds.getStatusMap().get("last_level"));
                    ok = true;
                }
                if (ActionType.LIGHT_COLOR.name().equals(gds.getStatusMap().get("last_color_action"))) {
                    cmd.action = ActionType.LIGHT_COLOR;
                    cmd.params.put("color", gds.getStatusMap().get("last_color"));
                    ok = true;
                }
                if (ActionType.LIGHT_RAW_COLOR.name().equals(gds.getStatusMap().get("last_color_action"))) {
                    cmd.action = ActionType.LIGHT_RAW_COLOR;
                    cmd.params.put("color_r", gds.getStatusMap().get("last_color_r"));
                    cmd.params.put("color_g", gds.getStatusMap().get("last_color_g"));
                    cmd.params.put("color_b", gds.getStatusMap().get("last_color_b"));
                    cmd.params.put("color_w", gds.getStatusMap().get("last_color_w"));
                    ok = true;
                }
            }
            
            // The fallback is full brightness: LEVEL 100 when isMono is true, otherwise
            // white at 100.
            if (!ok) {
                cmd.action = ActionType.LEVEL;
                cmd.params.put("level", "100");
                if (gds.driver.isMono()) { 
                    cmd.action = ActionType.LEVEL;
                    cmd.params.put("level", "100");
                } else {
                    cmd.action = ActionType.LIGHT_COLOR;
                    cmd.params.put("color", "#ffffff:100");
                }
            }
            // Every rewritten ON gets a warmth value, defaulting to 50 when no reading has stored
            // one.
            if (gds.getStatusMap().containsKey("last_warmth")) {
                cmd.params.put("warmth", gds.getStatusMap().get("last_warmth"));
            } else {
                cmd.params.put("warmth", "50");
            }
        }
        // For example, a non-mono light receives color "#ffffff:00", which is white at brightness
        // 0.
        if (cmd.action.equals(ActionType.OFF)) {
            if (gds.driver.isMono()) { 
                cmd.action = ActionType.LEVEL;
                cmd.params.put("level", "0");
            } else {
                cmd.action = ActionType.LIGHT_COLOR;
                cmd.params.put("color", "#ffffff:00");
            }
        }

    }
}
