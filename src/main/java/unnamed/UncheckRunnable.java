/*
 * Turns the scene's toggle back off when the shared-device warning is cancelled, which re-enters
 * SceneCheckedChangeListener with checked false.
 */
package unnamed;

import android.widget.CompoundButton;

final class UncheckRunnable implements Runnable {
    final SceneCheckedChangeListener changeListener;
    final CompoundButton switchB;

    UncheckRunnable(SceneCheckedChangeListener sceneCheckedChangeListener, CompoundButton compoundButton) {
        this.changeListener = sceneCheckedChangeListener;
        this.switchB = compoundButton;
    }

    @Override
    public final void run() {
        this.switchB.setChecked(false);
    }
}
