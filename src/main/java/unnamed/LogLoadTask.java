/*
 * Fetches log entries in a time range: runInBackground asks the session's device state repository
 * for states, passing the connection's account, from, to and stateKey; GraphFragment passes
 * epoch-millisecond bounds.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.LogEntry;

import java.util.List;

public final class LogLoadTask extends ServerTask {
  private Long from, to;
  private String stateKey;

  @Override
  protected final Object runInBackground() {
    return session.getDeviceStateRepository().getStatesByRange(connection.getAccountId(), from, to, stateKey);
  }

  public LogLoadTask(FutureCallback<List<LogEntry>> c, Connector cn, Account a, Context cnt, Long from, Long to, String stateKey) {
    super(c, cn, a, cnt);
    this.from = from;
    this.to = to;
    this.stateKey = stateKey;
  }
}
