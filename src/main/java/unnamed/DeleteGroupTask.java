/*
 * Deletes one group by its ID through the group repository on the background path of ServerTask.
 * The callback receives null as the result.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;

public final class DeleteGroupTask extends ServerTask {
    private final String groupId;

    public DeleteGroupTask(FutureCallback<Void> callback, Connector connection, Account session, Context context,
                           String groupId) {
        super(callback, connection, session, context);
        this.groupId = groupId;
    }

    @Override
    protected final Object runInBackground() {
        session.getGroupRepository().deleteGroup(groupId);
        return null;
    }
}
