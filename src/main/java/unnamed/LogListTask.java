/*
 * Loads log entries for the connection's label: with a filter, the first page of that filter's
 * states; without one, a short list from getStatesLimited.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.LogEntry;

import java.util.LinkedList;
import java.util.List;

public final class LogListTask extends ServerTask {
	private String filter;
	
	public LogListTask(FutureCallback<List<LogEntry>> fc, Connector connector, Account session, Context ctx, final String filter) {
		super(fc, connector, session, ctx);
		this.filter = filter;
	}
	
	@Override
	protected Object runInBackground() {
		List<LogEntry> entries = new LinkedList<LogEntry>();
		
		if (filter != null) {
			// filter goes in the position where LogRangeTask passes a device id, with start 0 and
			// NotificationListAdapter.PAGE_SIZE as the limit.
			entries = session.getDeviceStateRepository().getDeviceStatesPage(connection.getLabel(), filter, 0L, (long) NotificationListAdapter.PAGE_SIZE);
		} else {
			entries = session.getDeviceStateRepository().getStatesLimited(connection.getLabel(), 2);
		}
		
		return entries;
	}
}
