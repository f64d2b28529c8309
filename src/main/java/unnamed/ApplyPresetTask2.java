package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Preset;

public final class ApplyPresetTask2 extends ServerTask {
    private final Preset preset;
    private final String roomId;

    public ApplyPresetTask2(FutureCallback<Boolean> futureCallback, Connector navigationContext,
                            Account sessionHolder, Context context, Preset preset, String roomId) {
        super(futureCallback, navigationContext, sessionHolder, context);
        this.preset = preset;
        this.roomId = roomId;
    }

    /**
     * The result of updatePreset is passed to the Boolean callback unchanged. roomId is the scope
     * it is applied to.
     */
    @Override
    protected final Object runInBackground() {
        return session.getReportRepository().updatePreset(this.connection.getSession(), this.roomId, this.preset);
    }
}
