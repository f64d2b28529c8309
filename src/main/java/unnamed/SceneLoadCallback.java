/*
 * Applies a finished scene load to SceneListFragment. On success it hides the progress view,
 * records the scene names for the duplicate-name check, refills the adapter from the
 * SceneLoadResult, redraws the list and marks the fragment loaded. On failure it hides the
 * progress view and clears the host's back stack.
 */
package unnamed;

import android.view.View;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Scene;

import java.util.ArrayList;
import java.util.LinkedList;

final class SceneLoadCallback implements FutureCallback {
    final SceneListFragment fragment;

    SceneLoadCallback(SceneListFragment sceneListFragment) {
        this.fragment = sceneListFragment;
    }

    @Override
    public final void onSuccess(Object r) {
        SceneLoadResult result = (SceneLoadResult) r;
        this.fragment.progressView.setVisibility(View.GONE);
        this.fragment.sceneNames = new ArrayList();
        for (Scene sc : result.scenes) {
            this.fragment.sceneNames.add(sc.getName());
        }
        SceneListAdapter adapter = this.fragment.adapter;
        adapter.scenes = new LinkedList(result.scenes);
        // These collections are final and shared with the row handlers, so they are refilled in
        // place; a null applied list leaves no scene applied.
        adapter.appliedSceneIds.clear();
        if (result.appliedSceneIds != null) {
            adapter.appliedSceneIds.addAll(result.appliedSceneIds);
        }
        adapter.immediateSceneIds.clear();
        adapter.immediateSceneIds.addAll(result.immediateSceneIds);
        adapter.sceneDevices.clear();
        adapter.sceneDevices.putAll(result.devicesByScene);
        adapter.notifyDataSetChanged();
        this.fragment.loaded = true;
    }

    @Override
    public final void onFailure(Throwable t) {
        this.fragment.progressView.setVisibility(View.GONE);
        this.fragment.getHostCallbacks().clearBackStack();
    }
}
