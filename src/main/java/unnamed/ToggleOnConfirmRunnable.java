/*
 * Runs when the user continues past the shared-device warning: it drops the scene's id from the
 * adapter's applied list and asks the callback to apply the scene.
 */
package unnamed;

final class ToggleOnConfirmRunnable implements Runnable {
    final SceneCheckedChangeListener changeListener;

    ToggleOnConfirmRunnable(SceneCheckedChangeListener sceneCheckedChangeListener) {
        this.changeListener = sceneCheckedChangeListener;
    }

    @Override
    public final void run() {
        this.changeListener.adapter.appliedSceneIds.remove(this.changeListener.scene.getID());
        this.changeListener.adapter.listener.setSceneApplied(this.changeListener.scene, true);
    }
}
