package com.cytavex.android.smarthome.data.entity;

import java.util.EnumSet;

/**
 * A group of Bluetooth devices driven as one device.
 */
public class DeviceGroup extends Device {

    public DeviceGroup(DeviceCategory category, String groupId, String groupName, EnumSet<ActionType> availableActions) {
        super(category, groupId, groupName, availableActions);
    }
}
