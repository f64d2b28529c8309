/*
 * Opens a scene from its row's edit button without a permission check of its own; SceneListAdapter
 * hides that button's container when EDIT is not granted.
 */
package unnamed;

import android.view.View;

import com.cytavex.android.smarthome.data.entity.Scene;

final class SceneOpenClickListener implements View.OnClickListener {
    final SceneListAdapter adapter;
    final Scene scene;

    SceneOpenClickListener(SceneListAdapter sceneListAdapter, Scene scene) {
        this.adapter = sceneListAdapter;
        this.scene = scene;
    }

    @Override
    public final void onClick(View v) {
        this.adapter.listener.openScene(this.scene);
    }
}
