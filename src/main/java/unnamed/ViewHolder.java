/*
 * Holds a single View reference in a public field.
 */
package unnamed;

import android.view.View;

public final class ViewHolder {
	public View myView;
}
