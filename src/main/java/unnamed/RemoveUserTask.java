/*
 * Deletes the user with the given id through the session's user repository for the current
 * connection. It returns null as its Void result.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;

public final class RemoveUserTask extends ServerTask {
    private Long userId;

    public RemoveUserTask(FutureCallback<Void> callback, Connector connector, Account session, Context context, Long userId) {
        super(callback, connector, session, context);
        this.userId = userId;
    }

    @Override
    protected Void runInBackground() {
        session.getUserRepository().deleteUser(connection.getLabel(), userId);
        return null;
    }
}
