/*
 * Sends one device action, such as power, colour, level or unlock, together with a map of string
 * parameters. Each static factory picks the ActionType, fills the map with the keys that action
 * uses, and calls the private constructor. The background step then routes the action to one of
 * two places. It goes to the device repository with the connection session, or to the group
 * repository as a group action when the flag is false. On success the callback broadcasts an
 * invalidation of that id's device state, and failures are ignored.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.ActionType;

import java.util.HashMap;
import java.util.Map;

public final class DeviceActionTask extends ServerTask {
    private ActionType aType;
    private String deviceId;
    private Map<String, String> params;
    /**
     * Chooses the target in runInBackground. True sends the action to the device repository with
     * the connection session. False passes the same id to setGroupAction instead.
     */
    private final boolean local;

    public static DeviceActionTask newPowerCommand(boolean local, Connector navigationContext,
                                                   Account sessionHolder, Context context, String deviceId, boolean on) {
        // Power needs no parameters, so an empty map is sent and the on flag picks ON or OFF.
        return new DeviceActionTask(local, navigationContext, sessionHolder, context, deviceId,
                on ? ActionType.ON : ActionType.OFF, new HashMap());
    }

    public static DeviceActionTask newRawColor(boolean local, Connector navigationContext,
                                               Account sessionHolder, Context context, String deviceId, String red, String green, String blue, String white) {
        // The four channel values go under color_r, color_g, color_b and color_w exactly as given,
        // with no range checks.
        Map hashMap = new HashMap();
        hashMap.put("color_r", red);
        hashMap.put("color_g", green);
        hashMap.put("color_b", blue);
        hashMap.put("color_w", white);
        return new DeviceActionTask(local, navigationContext, sessionHolder, context, deviceId,
                ActionType.LIGHT_RAW_COLOR, hashMap);
    }

    public static DeviceActionTask newRawColorWarmth(boolean local, Connector navigationContext,
                                                     Account sessionHolder, Context context, String deviceId,
                                                     String red, String green, String blue, String white, String warmth) {
        Map hashMap = new HashMap();
        hashMap.put("color_r", red);
        hashMap.put("color_g", green);
        hashMap.put("color_b", blue);
        hashMap.put("color_w", white);
        // This is the same LIGHT_RAW_COLOR action as newRawColor, and the extra warmth entry is
        // the only difference.
        hashMap.put("warmth", warmth);
        return new DeviceActionTask(local, navigationContext, sessionHolder, context, deviceId,
                ActionType.LIGHT_RAW_COLOR, hashMap);
    }

    public static DeviceActionTask newColor(boolean local, Connector navigationContext,
                                            Account sessionHolder, Context context, String deviceId, String color) {
        Map hashMap = new HashMap();
        hashMap.put("color", color);
        return new DeviceActionTask(local, navigationContext, sessionHolder, context, deviceId,
                ActionType.LIGHT_COLOR, hashMap);
    }

    public static DeviceActionTask newColorWithWarmth(boolean local, Connector navigationContext,
                                                      Account sessionHolder, Context context, String deviceId, String color, int warmth) {
        Map hashMap = new HashMap();
        hashMap.put("color", color);
        // String concatenation turns the int into text, so a warmth of 40 is sent as "40".
        hashMap.put("warmth", "" + warmth);
        return new DeviceActionTask(local, navigationContext, sessionHolder, context, deviceId,
                ActionType.LIGHT_COLOR, hashMap);
    }

    public static DeviceActionTask newLevel(boolean local, Connector navigationContext,
                                            Account sessionHolder, Context context, String deviceId, String level) {
        Map hashMap = new HashMap();
        hashMap.put("level", level);
        return new DeviceActionTask(local, navigationContext, sessionHolder, context, deviceId,
                ActionType.LEVEL, hashMap);
    }

    public static DeviceActionTask newUnlock(boolean local, Connector navigationContext,
                                             Account sessionHolder, Context context, String deviceId) {
        return new DeviceActionTask(true, navigationContext, sessionHolder, context, deviceId,
                ActionType.UNLOCK, new HashMap());
    }

    /**
     * context and deviceId are final because the anonymous callback captures them for the
     * broadcast.
     */
    private DeviceActionTask(boolean local, Connector navigationContext, Account sessionHolder, final Context context,
                             final String deviceId, ActionType actionType, Map<String, String> map) {
        super(new FutureCallback<Object>() {
            @Override
            public final void onFailure(Throwable th) {
            }

            @Override
            public final void onSuccess(Object obj) {
                // This runs only after a successful action. The failure path broadcasts nothing,
                // so the caller gets no sign of an error.
                DeviceStateBroadcaster.sendInvalidateDeviceState(context, deviceId);
            }
        }, navigationContext, sessionHolder, context);
        this.deviceId = deviceId;
        this.aType = actionType;
        this.params = map;
        this.local = local;
    }

    @Override
    protected final Object runInBackground() {
        if (this.local) {
            session.getDeviceRepository().invokeAction(this.connection.getSession(), this.deviceId, this.aType, this.params);
        } else {
            session.getGroupRepository().setGroupAction(this.deviceId, this.aType, this.params);
        }
        // Nothing useful is returned, and the action's effect is signalled only through the
        // broadcast in onSuccess.
        return null;
    }
}
