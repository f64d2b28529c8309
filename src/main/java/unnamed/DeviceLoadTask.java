/*
 * Fetches one device: runInBackground asks the session's device repository for the stored id under
 * the connection's account; the constructor hands callback, connector, account and context to
 * ServerTask.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Device;

public final class DeviceLoadTask extends ServerTask {
  private String deviceId;

  @Override
  protected final Object runInBackground() {
    return session.getDeviceRepository().findDevice(connection.getAccountId(), deviceId);
  }

  public DeviceLoadTask(FutureCallback<Device> c, Connector cn, Account a, Context cnt, String deviceId) {
    super(c, cn, a, cnt);
    this.deviceId = deviceId;
  }
}
