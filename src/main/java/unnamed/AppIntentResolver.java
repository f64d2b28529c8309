/*
 * Routes intent resolution, handling checks, launching and label lookup through
 * IntentResolverHelper, and falls back to the DefaultIntentResolver behaviour when the helper
 * returns null for an intent or a label.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

final class AppIntentResolver extends DefaultIntentResolver {
	@Override
	public Intent resolveIntent(Activity activity) {
		Intent intent = IntentResolverHelper.resolveIntent(activity);
		// A null from the helper means it gave no intent for this activity, so the inherited
		// resolver decides instead.
		if (intent == null) {
			intent = super.resolveIntent(activity);
		}
		return intent;
	}

	@Override
	public boolean canHandle(Activity activity, Intent intent) {
		return IntentResolverHelper.canHandle(activity, intent);
	}

	@Override
	public void launch(Activity activity, Intent intent) {
		IntentResolverHelper.launch(activity, intent);
	}

	@Override
	public String resolveLabel(Context context, ActivityInfo activityInfo) {
		String label = IntentResolverHelper.resolveLabel(activityInfo);
		if (label == null) {
			label = super.resolveLabel(context, activityInfo);
		}
		return label;
	}
}
