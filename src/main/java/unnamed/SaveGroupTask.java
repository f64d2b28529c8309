/*
 * Adds devices to an existing group, then recomputes the group's capabilities from the full member
 * list fetched back from the server. Members already in the group therefore count as well as the
 * new ones. The callback receives null.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Device;

import java.util.List;

public final class SaveGroupTask extends ServerTask {

    private final String groupId;
    private final List<Device> devices;

    public SaveGroupTask(FutureCallback<Void> callback, Connector connection, Account session, Context context,
                         String groupId, List<Device> devices) {
        super(callback, connection, session, context);
        this.groupId = groupId;
        this.devices = devices;
    }

    @Override
    protected final Object runInBackground() {
        session.getGroupRepository().addDevicesToGroup(groupId, devices);
        session.getGroupRepository().updateGroupCapabilities(groupId, session.getGroupRepository().getGroupDevices(groupId));

        return null;
    }
}
