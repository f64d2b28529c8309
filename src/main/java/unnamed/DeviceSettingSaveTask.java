/*
 * Passes a key and a value to the group repository's renameGroup and returns null. The callback
 * ignores both outcomes.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;

public final class DeviceSettingSaveTask extends ServerTask {
    private String settingKey;
    private String settingValue;

    @Override
    protected final Object runInBackground() {
        session.getGroupRepository().renameGroup(this.settingKey, this.settingValue);
        return null;
    }

    public DeviceSettingSaveTask(Connector session, Account hostSession, Context context, String key, String value) {
        // Both callbacks are empty, so a failed save is not reported here.
        super(new FutureCallback<Object>() {
            public final void onSuccess(Object result) {
            }

            public final void onFailure(Throwable t) {
            }
        }, session, hostSession, context);
        this.settingKey = key;
        this.settingValue = value;
    }
}
