/*
 * Runs in the background through ServerTask and calls createPreset on the preset repository of the
 * inherited session. It passes the inherited connection's token and the preset held from
 * construction.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Preset;

/**
 * Applies the preset with the session token. The result is always null.
 */
public final class CreatePresetTask extends ServerTask {
    private final Preset preset;

    @Override
    protected final Object runInBackground() {
        this.session.getPresetRepository().createPreset(this.connection.getToken(), this.preset);
        // FutureCallback<Void> can only receive null, so whatever createPreset returns is not
        // passed on.
        return null;
    }

    public CreatePresetTask(FutureCallback<Void> futureCallback, Connector connector, Account account, Context context, Preset preset) {
        super(futureCallback, connector, account, context);
        this.preset = preset;
    }
}
