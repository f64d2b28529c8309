/*
 * Runs or stops one scene on the server in the background: it runs the scene when applied is true
 * and stops it otherwise. It is built with an EmptyCallback, so the outcome is never reported back
 * to the list.
 */
package unnamed;

import android.content.Context;

import com.cytavex.android.smarthome.data.entity.Scene;

public final class SceneApplyTask extends ServerTask {
    private final boolean applied;
    private Scene scene;

    @Override
    protected final Object runInBackground() {
        if (this.applied) {
            this.session.getSceneRepository().runScene(this.scene);
        } else {
            this.session.getSceneRepository().stopScene(this.scene);
        }
        return null;
    }

    public SceneApplyTask(Connector connector, Account session, Context activity, Scene scene, boolean applied) {
        super(new EmptyCallback(), connector, session, activity);
        this.scene = scene;
        this.applied = applied;
    }
}
