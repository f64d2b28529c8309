/*
 * Runs an immediate scene from its row's run button. The cached CHANGE_STATE permission is checked
 * again at click time, not only when the button is shown. The callback is always asked to apply
 * the scene, never to stop it.
 */
package unnamed;

import android.view.View;

import com.cytavex.android.smarthome.data.entity.Scene;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;

final class SceneRunClickListener implements View.OnClickListener {
    final SceneListAdapter adapter;
    final Scene scene;

    SceneRunClickListener(SceneListAdapter sceneListAdapter, Scene scene) {
        this.adapter = sceneListAdapter;
        this.scene = scene;
    }

    @Override
    public final void onClick(View v) {
        if (this.adapter.permissionChecker.hasCachedActionPermissionOn(this.adapter.userProfile.getAccountId(), ObjectType.SCENE, ActionType.CHANGE_STATE, this.scene)) {
            this.adapter.listener.setSceneApplied(this.scene, true);
        }
    }
}
