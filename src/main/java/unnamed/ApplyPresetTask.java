package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Preset;

public final class ApplyPresetTask extends ServerTask {
    private final Preset preset;
    private final String deviceId;

    public ApplyPresetTask(FutureCallback<Boolean> futureCallback, Connector navigationContext,
                            Account sessionHolder, Context context, Preset preset, String deviceId) {
        super(futureCallback, navigationContext, sessionHolder, context);
        this.preset = preset;
        this.deviceId = deviceId;
    }

    /**
     * The result of applyPreset is passed to the Boolean callback unchanged. deviceId is the device
     * that runs it.
     */
    @Override
    protected final Object runInBackground() {
        return session.getPresetRepository().applyPreset(this.connection.getSession(), this.deviceId, this.preset);
    }
}
