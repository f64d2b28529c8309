/*
 * Carries what LoadScenesTask gathers to SceneLoadCallback: the scenes, the ids of applied scenes,
 * the ids of scenes whose actions are all immediate, and each scene's devices from its
 * non-immediate actions.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.Scene;

import java.util.List;
import java.util.Map;

public final class SceneLoadResult {
    public final List<String> appliedSceneIds;
    public final Map<Scene, List<Device>> devicesByScene;
    public final List<String> immediateSceneIds;
    public final List<Scene> scenes;

    public SceneLoadResult(List<Scene> scenes, List<String> appliedSceneIds, List<String> immediateSceneIds, Map<Scene, List<Device>> devicesByScene) {
        this.scenes = scenes;
        this.appliedSceneIds = appliedSceneIds;
        this.immediateSceneIds = immediateSceneIds;
        this.devicesByScene = devicesByScene;
    }
}
