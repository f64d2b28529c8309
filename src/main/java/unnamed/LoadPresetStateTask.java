/*
 * Reads a device's current preset together with an attribute map and returns both as a
 * PresetState.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Preset;

import java.util.Map;

public final class LoadPresetStateTask extends ServerTask {
    private final String deviceId;
    private final boolean remote;

    public LoadPresetStateTask(FutureCallback<PresetState> futureCallback, Connector navigationContext,
                               Account sessionHolder, Context context, String deviceId, boolean remote) {
        super(futureCallback, navigationContext, sessionHolder, context);
        this.deviceId = deviceId;
        this.remote = remote;
    }

    @Override
    protected final Object runInBackground() {
        Preset preset = session.getPresetRepository().getPreset(this.connection.getSession(), this.deviceId);
        Map state;
        // The flag picks where the attributes come from. True reads the device state from the
        // device repository with the session. False reads group settings for the same id, without
        // the session.
        if (this.remote) {
            state = session.getDeviceRepository().getDeviceState(this.connection.getSession(), this.deviceId);
        } else {
            state = session.getGroupRepository().getGroupSettings(this.deviceId);
        }
        return new PresetState(preset, state);
    }
}
