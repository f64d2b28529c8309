/*
 * Holds a shared static dialog slot and sends the user to the login screen by finishing the given
 * activity and starting LoginActivity from it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.cytavex.android.smarthome.ui.activity.LoginActivity;

public final class AuthHelper {
    public static AlertDialog dialog;

    public static void redirectToLogin(Activity activity) {
        activity.finish();
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
