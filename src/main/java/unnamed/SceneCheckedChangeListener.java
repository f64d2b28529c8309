/*
 * Reacts to a scene row's on/off toggle. Switching a scene on first looks for other applied scenes
 * that use any of the same devices. With none found, or when switching off, it updates the
 * adapter's applied ids and asks the callback to apply or stop the scene. When scenes overlap, it
 * shows a warning that names them and leaves the choice to the continue and cancel handlers.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.google.common.base.Joiner;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.Scene;

import java.util.LinkedList;
import java.util.List;

final class SceneCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SceneListAdapter adapter;
    final Scene scene;

    SceneCheckedChangeListener(SceneListAdapter sceneListAdapter, Scene scene) {
        this.adapter = sceneListAdapter;
        this.scene = scene;
    }

    @Override
    public final void onCheckedChanged(CompoundButton switchB, boolean checked) {
        // Filled only when switching on, so switching off never prompts.
        List<String> names = new LinkedList<>();
        if (checked) {
            // names of other applied scenes sharing a device with this one
            List<Device> devices = this.adapter.sceneDevices.get(this.scene);
            for (String id : this.adapter.appliedSceneIds) {
                if (!id.equals(this.scene.getID())) {
                    for (Scene sc : this.adapter.sceneDevices.keySet()) {
                        if (sc.getID().equals(id)) {
                            for (Device d : this.adapter.sceneDevices.get(sc)) {
                                // Each overlapping scene's name is added once, however many
                                // devices it shares: switching on a scene with a lamp and a fan
                                // while applied scene B uses both gives just B's name.
                                if (devices.contains(d) && !names.contains(sc.getName())) {
                                    names.add(sc.getName());
                                }
                            }
                        }
                    }
                }
            }
        }
        if (names.size() == 0) {
            if (checked) {
                // The contains check keeps duplicates out of the applied ids when the toggle is
                // set on again.
                if (!this.adapter.appliedSceneIds.contains(this.scene.getID())) {
                    this.adapter.appliedSceneIds.add(this.scene.getID());
                }
            } else {
                this.adapter.appliedSceneIds.remove(this.scene.getID());
            }
            this.adapter.listener.setSceneApplied(this.scene, checked);
            return;
        }
        Runnable onConfirmed = new ToggleOnConfirmRunnable(this);
        // Cancelling calls setChecked(false) on this switch, which fires this listener again with
        // checked false; that removes the id and asks the callback to stop the scene.
        Runnable onCancelRun = new UncheckRunnable(this, switchB);
        AlertDialog.Builder positiveButton = new AlertDialog.Builder(this.adapter.getContext()).setTitle(R.string.local_server_dialog_scenes_intersect_title).setMessage(Joiner.on(", ").join(names)).setCancelable(true).setOnCancelListener(new IntersectDismissListener(this.adapter, onCancelRun));
        DialogInterface.OnClickListener onClickListener = new IntersectCancelClickListener(this.adapter, onCancelRun);
        AlertDialog.Builder negativeButton = positiveButton.setNegativeButton(R.string.cancel, onClickListener);
        IntersectContinueClickListener intersectContinueClickListener = new IntersectContinueClickListener(this.adapter, onConfirmed);
        negativeButton.setPositiveButton(R.string.local_server_dialog_scenes_intersect_continue, intersectContinueClickListener).show();
    }
}
