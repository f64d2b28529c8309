package unnamed;

import android.content.Context;

/**
 * Started with the other registries when the application starts; it holds nothing to read yet.
 */
public final class ControlsRegistry {

	public static void init(final Context context) {
	}
}
