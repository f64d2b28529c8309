/*
 * Groups a location with a rule list and a scene template list; the constructor stores the given
 * references without copying, and the fields are package-private.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;
import com.cytavex.android.smarthome.data.entity.admin.Rule;

import java.util.List;

public final class HomeSnapshot {
  Location location;
  List<Rule> rules;
  List<SceneTemplate> scenes;

  public HomeSnapshot(Location location, List<Rule> rules, List<SceneTemplate> scenes) {
    this.location = location;
    this.rules = rules;
    this.scenes = scenes;
  }
}
