/*
 * Sends the given User to the user repository's updateUser under the connection's account; the
 * constructor's callback ignores both outcomes, so callers get no result, and runInBackground
 * returns null.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.admin.User;

public final class UserUpdateTask extends ServerTask {
  private User user;

  @Override
  protected final Object runInBackground() {
    session.getUserRepository().updateUser(connection.getAccountId(), user);
    return null;
  }

  public UserUpdateTask(Connector cn, Account a, Context cnt, User user) {
    super(new FutureCallback<Object>() {

      @Override
      public void onSuccess(Object result) {
      }

      @Override
      public void onFailure(Throwable t) {
      }
    }, cn, a, cnt);
    this.user = user;
  }
}
