/*
 * Copies the units and refresh interval currently in AppSettings into SettingsManager and shared
 * preferences on a worker thread. It then broadcasts the interval change and runs
 * SettingsManager's listeners. LocalSettingsFragment.refreshData starts it through runTask.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.util.concurrent.FutureCallback;

public final class SaveSettingsTask extends ServerTask<Void, Object> {

    @Override
    public Object runInBackground() {

        SettingsManager.getInstance().setPressMeasure(AppSettings.pressureUnit);
        SettingsManager.getInstance().setTempMeasure(AppSettings.temperatureUnit);

        SettingsManager settings = SettingsManager.getInstance();
        long interval = AppSettings.refreshInterval;
        SharedPreferences.Editor editor = settings.context.getSharedPreferences("com.cytavex.android.smarthome.data.provider.SettingsHelper.SETTINGS_PREFS",
                Context.MODE_PRIVATE).edit();
        // apply() updates the preferences in memory at once and writes to disk asynchronously. The
        // field set next makes readers of SettingsManager see the new interval straight away.
        editor.putLong("com.cytavex.android.smarthome.data.provider.SettingsHelper.REFRESH_INTERVAL", interval);
        editor.apply();
        settings.refreshInterval = interval;
        BleBroadcasts.sendRefreshIntervalChanged(settings.context);
        // Listeners run on this task's background thread, not on the UI thread.
        for (Runnable listener : SettingsManager.getInstance().listeners) {
            listener.run();
        }

        return null;
    }

    public SaveSettingsTask(Connector session, Account connection, Context context) {
        // Both callbacks are empty, so neither the null result nor a caught exception is passed
        // on.
        super(new FutureCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(Throwable t) {
            }
        }, session, connection, context);
    }
}
