/*
 * Immutable description of one control on a device channel: its channel number, control type,
 * string settings, parameter name and action type. equals and hashCode use every field except
 * settings, so two controls that differ only in their settings count as the same control when
 * device lists are matched.
 */
package com.cytavex.android.smarthome.data.control;

import com.cytavex.android.smarthome.data.entity.ActionType;

import java.util.Collections;
import java.util.Map;

public class UIControl {

    private final int channel;

    private final UIControlType type;

    private final Map<String, String> settings;

    private final String parameterName;

    private final ActionType actionType;

    public UIControl(int channel, UIControlType type, Map<String, String> settings, String parameterName, ActionType actionType) {
        this.channel = channel;
        this.type = type;
        // Wrapped read-only so callers of getSettings cannot change it through the returned map; a
        // null map makes this call throw.
        this.settings = Collections.unmodifiableMap(settings);
        this.parameterName = parameterName;
        this.actionType = actionType;
    }

    public int getChannel() {
        return channel;
    }

    public UIControlType getType() {
        return type;
    }

    public Map<String, String> getSettings() {
        return settings;
    }

    public String getParameterName() {
        return parameterName;
    }

    public ActionType getActionType() {
        return actionType;
    }

    /**
     * Mixes the same four fields that equals compares, so equal controls hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((actionType == null) ? 0 : actionType.hashCode());
        result = prime * result + channel;
        result = prime * result + ((parameterName == null) ? 0 : parameterName.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        UIControl other = (UIControl) obj;
        // actionType and type are enums, so comparing them by identity is comparing them for
        // equality.
        if (actionType != other.actionType)
            return false;
        if (channel != other.channel)
            return false;
        if (parameterName == null) {
            if (other.parameterName != null)
                return false;
        } else if (!parameterName.equals(other.parameterName))
            return false;
        if (type != other.type)
            return false;
        return true;
    }
}
