/*
 * Holds the result of UserDetailsTask: the user, whose own roles and rules are set on it, plus the
 * account's full role list, its location and its scene templates.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;
import com.cytavex.android.smarthome.data.entity.admin.Role;
import com.cytavex.android.smarthome.data.entity.admin.User;

import java.util.List;

public final class UserDetails {
  public User user;
  public List<Role> roles;
  public Location location;
  public List<SceneTemplate> scenes;
  
  public UserDetails(User u, List<Role> l, Location loc, List<SceneTemplate> scenes) {
    user = u;
    roles = l;
    location = loc;
    this.scenes = scenes;
  }
}
