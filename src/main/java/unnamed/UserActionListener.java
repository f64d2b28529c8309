/*
 * Callbacks a user row raises to remove or open its user.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.admin.User;

public interface UserActionListener {
    void removeUser(User user);

    void openUser(User user);
}
