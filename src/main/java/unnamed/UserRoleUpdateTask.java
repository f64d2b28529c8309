/*
 * Adds the user to the role when add is true and removes them otherwise, through the session's
 * user repository under the connection's account; the built-in callback ignores success and
 * failure, and runInBackground returns null.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;

public final class UserRoleUpdateTask extends ServerTask {
  private Long userId, roleId;
  private boolean add;

  @Override
  protected final Object runInBackground() {
    if(add)
      session.getUserRepository().addUserToRole(connection.getAccountId(), userId, roleId);
    else
      session.getUserRepository().removeUserFromRole(connection.getAccountId(), userId, roleId);
    return null;
  }

  public UserRoleUpdateTask(Connector cn, Account a, Context cnt, Long userId, Long roleId, boolean add) {
    super(new FutureCallback<Object>() {

      @Override
      public void onSuccess(Object result) {
      }

      @Override
      public void onFailure(Throwable t) {
      }
    }, cn, a, cnt);
    this.add = add;
    this.userId = userId;
    this.roleId = roleId;
  }
}
