/*
 * Deletes one scene through the session's scene repository as a background ServerTask and returns
 * null, which suits the Void callback it is built with.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Scene;

public final class DeleteSceneTask extends ServerTask {
    private Scene scene;

    @Override
    protected final Object runInBackground() {
        this.session.getSceneRepository().deleteScene(this.scene);
        return null;
    }

    public DeleteSceneTask(FutureCallback<Void> callback, Connector connection, Account session, Context activity, Scene scene) {
        super(callback, connection, session, activity);
        this.scene = scene;
    }
}
