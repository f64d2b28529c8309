/*
 * Carries out row actions for SceneListFragment. Switching a scene starts a SceneApplyTask and
 * shows the apply or unapply toast right away, without waiting for the task, whose result is
 * ignored. Opening a scene shows SceneEditFragment as an overlay, with the scene id under
 * "scene_id".
 */
package unnamed;

import android.widget.Toast;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Scene;

import java.util.HashMap;
import java.util.Map;

final class SceneListActionListener implements SceneActionCallback {
    final SceneListFragment fragment;

    SceneListActionListener(SceneListFragment sceneListFragment) {
        this.fragment = sceneListFragment;
    }

    @Override
    public final void setSceneApplied(Scene scene, boolean applied) {
        // The fragment's getSession() fills the Connector slot and the host's session fills the
        // Account slot, following SceneApplyTask's constructor order.
        this.fragment.runTask(new SceneApplyTask(this.fragment.getSession(), this.fragment.getHostCallbacks().getSession(), this.fragment.getHostCallbacks().getActivity(), scene, applied));
        if (applied) {
            Toast.makeText(this.fragment.getActivity(), String.format(this.fragment.getString(R.string.local_server_scene_apply_toast), new Object[]{scene.getName()}), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.fragment.getActivity(), String.format(this.fragment.getString(R.string.local_server_scene_unapply_toast), new Object[]{scene.getName()}), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void openScene(Scene scene) {
        Map<String, String> params = new HashMap();
        params.put("scene_id", scene.getID());
        this.fragment.getHostCallbacks().showOverlay(new FragmentRequest(SceneEditFragment.class, params), false);
    }
}
