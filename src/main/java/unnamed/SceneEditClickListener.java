/*
 * Opens a scene when its row is clicked, but only if the cached access policy grants EDIT on that
 * scene at click time; otherwise the click does nothing. SceneListAdapter.getView attaches it to
 * each row.
 */
package unnamed;

import android.view.View;

import com.cytavex.android.smarthome.data.entity.Scene;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;

final class SceneEditClickListener implements View.OnClickListener {
    final SceneListAdapter adapter;
    final Scene scene;

    SceneEditClickListener(SceneListAdapter sceneListAdapter, Scene scene) {
        this.adapter = sceneListAdapter;
        this.scene = scene;
    }

    @Override
    public final void onClick(View v) {
        if (this.adapter.permissionChecker.hasCachedActionPermissionOn(this.adapter.userProfile.getAccountId(), ObjectType.SCENE, ActionType.EDIT, this.scene)) {
            this.adapter.listener.openScene(this.scene);
        }
    }
}
