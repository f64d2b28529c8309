/*
 * Holds one preset and, when the server task runs, passes it with the connection's session to the
 * preset repository's update, then completes with no value for the Void callback.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Preset;

public final class UpdatePresetTask extends ServerTask {
    /**
     * The same object passed to the constructor is sent; no copy is made here.
     */
    private final Preset preset;

    public UpdatePresetTask(FutureCallback<Void> futureCallback, Connector navigationContext,
                             Account sessionHolder, Context context, Preset preset) {
        super(futureCallback, navigationContext, sessionHolder, context);
        this.preset = preset;
    }

    /**
     * Returns null to match the Void callback. Completion is the only signal.
     */
    @Override
    protected final Object runInBackground() {
        session.getPresetRepository().updatePreset(this.connection.getSession(), this.preset);
        return null;
    }
}
