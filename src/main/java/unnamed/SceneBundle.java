/*
 * Carries the result of LoadSceneTask: the scene template, every device of its location and the
 * template's actions, all set once in the constructor.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.CategoryAction;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;

import java.util.List;
import java.util.Set;

public final class SceneBundle {

    public final SceneTemplate template;
    public final Set<Device> devices;
    public final List<CategoryAction> actions;

    public SceneBundle(SceneTemplate template, Set<Device> devices, List<CategoryAction> actions) {
        this.template = template;
        this.devices = devices;
        this.actions = actions;
    }
}
