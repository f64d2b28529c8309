/*
 * Holder that bundles the four results RoleDataLoader fetches for one role so they reach the edit
 * screen together. The fields are final, but the lists are stored as given, not copied.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;
import com.cytavex.android.smarthome.data.entity.admin.Role;
import com.cytavex.android.smarthome.data.entity.admin.Rule;

import java.util.List;

/**
 * A data bean to provide information about role.
 */
public final class RoleEditData {

	public final Location location;
	public final List<Rule> rules;
	public final Role role;
	public final List<SceneTemplate> sceneTemplates;

	public RoleEditData(Location location, List<Rule> rules, Role role,
			List<SceneTemplate> sceneTemplates) {
		this.location = location;
		this.rules = rules;
		this.role = role;
		this.sceneTemplates = sceneTemplates;
	}

}
