/*
 * Writes the given user back through the session's user repository for the current connection. Its
 * callback ignores both success and failure, so callers get no report of the outcome.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.admin.User;

public final class UpdateUserTask extends ServerTask {
    private User user;

    public UpdateUserTask(Connector connector, Account session, Context context, User user) {
        super(new FutureCallback<Void>() {
            @Override
            public void onSuccess(Void result) {

            }

            @Override
            public void onFailure(Throwable t) {

            }
        }, connector, session, context);
        this.user = user;
    }

    @Override
    protected Void runInBackground() {
        session.getUserRepository().updateUser(connection.getLabel(), user);
        return null;
    }
}
