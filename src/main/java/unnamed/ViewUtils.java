package unnamed;

import android.view.View;

/**
 * Small view helpers.
 */
final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Hides (GONE) or shows the view; a null view is ignored.
     */
    static void setHidden(View view, boolean hidden) {
        if (view != null) {
            view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }
}
