/*
 * Backs the scene ListView using the collections that SceneLoadCallback fills. Scenes whose ids
 * are in immediateSceneIds show a run button; the others show an on/off toggle checked from
 * appliedSceneIds. Cached permission checks decide which controls are shown or enabled. The row,
 * edit, run and toggle handlers each hold this adapter and read its fields and listener when they
 * fire.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.Scene;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class SceneListAdapter extends ArrayAdapter {
    /**
     * One final synchronized list that SceneLoadCallback clears and refills and the toggle
     * handlers edit, so everything holding the adapter sees the same ids.
     */
    public final List<String> appliedSceneIds;
    /**
     * Keyed by the Scene objects from the last load; each entry lists the devices of that scene's
     * non-immediate actions.
     */
    public final Map<Scene, List<Device>> sceneDevices;
    public final List<String> immediateSceneIds;
    /**
     * Replaced on each load, unlike the final collections above.
     */
    public List<Scene> scenes;
    SceneActionCallback listener;
    PermissionChecker permissionChecker;
    final Account userProfile;

    public SceneListAdapter(Context context, SceneActionCallback listener, PermissionChecker permissionChecker, Account userProfile) {
        super(context, R.layout.local_scene_list_item);
        this.scenes = new LinkedList();
        this.appliedSceneIds = Collections.synchronizedList(new LinkedList());
        this.immediateSceneIds = new LinkedList();
        this.sceneDevices = new HashMap();
        this.listener = listener;
        this.permissionChecker = permissionChecker;
        this.userProfile = userProfile;
    }

    @Override
    public final int getCount() {
        // One extra row beyond the scenes: with 3 scenes the count is 4, and position 3 has no
        // scene.
        return this.scenes.size() + 1;
    }

    @Override
    public final Object getItem(int position) {
        return sceneAt(position);
    }

    // the extra last row has no scene
    private Scene sceneAt(int position) {
        if (position == this.scenes.size()) {
            return null;
        }
        return this.scenes.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Each row is inflated once and its holder is kept in the tag, so recycled rows skip
            // the findViewById lookups.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.local_scene_list_item, null);
            convertView.setTag(new SceneViewHolder(convertView));
        }
        SceneViewHolder viewHolder = (SceneViewHolder) convertView.getTag();
        final Scene scene = sceneAt(position);
        if (scene == null) {
            // The extra row stays in the layout but is invisible, so it still takes up its space.
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(scene.getName());
            // A fresh listener is set on every bind, so a recycled row never acts on the scene it
            // showed before.
            convertView.setOnClickListener(new SceneEditClickListener(this, scene));
            if (this.immediateSceneIds.contains(scene.getID())) {
                viewHolder.onOffToggle.setVisibility(View.GONE);
                // The run button is shown when hasCachedActionPermissionOn returns true for
                // CHANGE_STATE.
                if (this.permissionChecker.hasCachedActionPermissionOn(this.userProfile.getAccountId(), ObjectType.SCENE, ActionType.CHANGE_STATE, scene)) {
                    viewHolder.runButton.setVisibility(View.VISIBLE);
                    viewHolder.runButton.setOnClickListener(new SceneRunClickListener(this, scene));
                } else {
                    viewHolder.runButton.setVisibility(View.GONE);
                }
            } else {
                viewHolder.runButton.setVisibility(View.GONE);
                viewHolder.onOffToggle.setVisibility(View.VISIBLE);
                // Clearing the listener before setChecked stops a recycled row's old listener from
                // firing for its previous scene while the new state is shown.
                viewHolder.onOffToggle.setOnCheckedChangeListener(null);
                viewHolder.onOffToggle.setChecked(this.appliedSceneIds.contains(scene.getID()));
                // The toggle is enabled and wired only when hasCachedActionPermissionOn returns true
                // for CHANGE_STATE. Otherwise it keeps the state it shows but is disabled.
                if (this.permissionChecker.hasCachedActionPermissionOn(this.userProfile.getAccountId(), ObjectType.SCENE, ActionType.CHANGE_STATE, scene)) {
                    viewHolder.onOffToggle.setEnabled(true);
                    viewHolder.onOffToggle.setOnCheckedChangeListener(new SceneCheckedChangeListener(this, scene));
                } else {
                    viewHolder.onOffToggle.setEnabled(false);
                }
            }
            // Hiding the edit area without EDIT permission is what keeps its button out of reach,
            // because SceneOpenClickListener does no check of its own.
            if (this.permissionChecker.hasCachedActionPermissionOn(this.userProfile.getAccountId(), ObjectType.SCENE, ActionType.EDIT, scene)) {
                viewHolder.editContainer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.editContainer.setVisibility(View.GONE);
            }
            viewHolder.editButton.setOnClickListener(new SceneOpenClickListener(this, scene));
        }
        return convertView;
    }
}
