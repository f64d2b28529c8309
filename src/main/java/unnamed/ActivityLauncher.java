/*
 * Declares how a launcher checks whether an activity can handle an intent, builds that intent,
 * titles an ActivityInfo and starts it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

interface ActivityLauncher {
    boolean canHandle(Activity activity, Intent intent);

    Intent createIntent(Activity activity);

    String getTitle(Context context, ActivityInfo activityInfo);

    void start(Activity activity, Intent intent);
}
