/*
 * Actions that a scene row asks for: open a scene, or apply or stop it.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Scene;

public interface SceneActionCallback {
    void openScene(Scene scene);

    void setSceneApplied(Scene scene, boolean applied);
}
