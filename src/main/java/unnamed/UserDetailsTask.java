/*
 * Loads a user's details in sequential repository calls under the connection's account: the user,
 * then that user's roles and rules copied into new LinkedLists and set on the User, then all
 * account roles, the location and the scene templates, bundled into a UserDetails.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;
import com.cytavex.android.smarthome.data.entity.admin.Role;
import com.cytavex.android.smarthome.data.entity.admin.User;

import java.util.LinkedList;
import java.util.List;

public final class UserDetailsTask extends ServerTask {
  private Long userId;

  @Override
  protected final Object runInBackground() {
    // getUser must return a user: a null result makes setRoles throw NullPointerException.
    User user =  session.getUserRepository().getUser(connection.getAccountId(), userId);
    user.setRoles(new LinkedList<>(session.getUserRepository().listUserRoles(connection.getAccountId(), userId)));
    user.setRules(new LinkedList<>(session.getUserRepository().listUserRules(connection.getAccountId(), userId)));
    
    List<Role> roles = session.getRoleRepository().listRoles(connection.getAccountId());
    Location loc = session.getLocationRepository().getLocation(connection.getAccountId());
    List<SceneTemplate> scenes = session.getSceneTemplateRepository().listTemplates(connection.getAccountId());
    
    return new UserDetails(user, roles, loc, scenes);
  }

  public UserDetailsTask(FutureCallback<UserDetails> c, Connector cn, Account a, Context cnt, Long userId) {
    super(c, cn, a, cnt);
    this.userId = userId;
  }
}
