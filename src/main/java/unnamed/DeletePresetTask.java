/*
 * Removes a preset on the server in the background through the session's preset repository,
 * passing the connection token and the preset id as a string. A null preset or one without an id
 * sends nothing, and the callback always gets null.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Preset;

public final class DeletePresetTask extends ServerTask {
    private final Preset preset;

    @Override
    protected final Object runInBackground() {
        if (this.preset != null && this.preset.getId() != null) {
            this.session.getPresetRepository().removePreset(this.connection.getToken(), this.preset.getId().toString());
        }
        return null;
    }

    public DeletePresetTask(FutureCallback<Void> futureCallback, Connector connector, Account account, Context context, Preset preset) {
        super(futureCallback, connector, account, context);
        this.preset = preset;
    }
}
