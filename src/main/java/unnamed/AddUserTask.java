/*
 * Creates a user through the session's user repository for the current connection and, when
 * creation succeeds, reads the new user back and saves it again marked active. The new id is
 * returned as a string, so a failed creation comes back as "-1".
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.admin.User;

public final class AddUserTask extends ServerTask {
    private String userName;
    private String password;
    private String email;

    public AddUserTask(FutureCallback<String> callback, Connector connector, Account session, Context context, String userName, String password, String email) {
        super(callback, connector, session, context);
        this.userName = userName;
        this.email = email;
        this.password = password;
    }

    @Override
    protected String runInBackground() {
        Long userId = session.getUserRepository().createUser(connection.getLabel(), userName, password, false);
        // Only a real id is fetched and activated; a -1 from createUser skips straight to the
        // return.
        if (userId != -1) {
            User user = session.getUserRepository().getUser(connection.getLabel(), userId);
            user.setActive(1);
            session.getUserRepository().updateUser(connection.getLabel(), user);
        }
        // For example, id 42 yields "42". UsersFragment checks for "-1" to tell failure apart.
        return userId.toString();
    }
}
