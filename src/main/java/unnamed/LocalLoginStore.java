/*
 * Saves local-server login details into the default shared preferences. It marks the login type as
 * local and stores the server name, address, login and password under keys taken from string
 * resources. All five values go in one edit, and apply() writes them asynchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cytavex.android.smarthome.R;

public final class LocalLoginStore {
    public Context context;
    public SharedPreferences prefs;

    public LocalLoginStore(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public final void saveLocalLogin(String serverName, String ip, String login, String pass) {
        prefs.edit().putBoolean(context.getString(R.string.key_login_type_local), true).putString(context.getString(R.string.key_save_server_name), serverName).putString(context.getString(R.string.key_save_ip), ip).putString(context.getString(R.string.key_save_login), login).putString(context.getString(R.string.key_save_pass), pass).apply();
    }
}
