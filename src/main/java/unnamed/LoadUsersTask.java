/*
 * Fetches the user list for the current connection and returns a new list holding every user
 * except those whose login is exactly "admin", so that account never appears in the users screen.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.admin.User;

import java.util.LinkedList;
import java.util.List;

public final class LoadUsersTask extends ServerTask {
	public LoadUsersTask(FutureCallback<List<User>> callback, Connector connector, Account session, Context context) {
        super(callback, connector, session, context);
    }

    @Override
    protected List<User> runInBackground() {
        List<User> userList = session.getUserRepository().listUsers(connection.getLabel());
        List<User> adminRemovedUserList = new LinkedList<User>();
        for (User user : userList) {
            // The match is exact and case-sensitive, so a login such as "Admin" stays in the list.
            if (!user.getLogin().equals("admin")) {
                adminRemovedUserList.add(user);
            }
        }
        return adminRemovedUserList;
    }
}
