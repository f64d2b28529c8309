package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.LogEntry;

import java.util.List;

public final class LogRangeTask extends ServerTask {
    private final long startTime;
    private final long limit;
    private final String deviceId;

	public LogRangeTask(FutureCallback callback, Connector connector, Account session, Context ctx, String deviceId, long startTime, long limit) {
		super(callback, connector, session, ctx);
        this.deviceId = deviceId;
        this.startTime = startTime;
        this.limit = limit;
	}

    /**
     * Fetches a page of at most limit of one device's log entries from startTime and returns the
     * list as the task result.
     */
    @Override
    protected Object runInBackground() {
        List<LogEntry> list = session.getDeviceStateRepository().getDeviceStatesPage(connection.getLabel(), deviceId, startTime, limit);
        return list;
    }
}
