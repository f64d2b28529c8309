package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/**
 * One page of the action editor wizard (ActionEditFragment). A page made from another page shares
 * its editor state and navigator; the editor fills both on the page it starts with, which is made
 * with a null parent.
 */
public abstract class ActionPage {
    /**
     * The action being edited, shared by every page of one editor.
     */
    ActionEditState state;
    /**
     * Told when a page changes its value: true for a list pick, which moves on, false for a value
     * changed in place.
     */
    ActionNavigator navigator;

    public ActionPage(ActionPage parent) {
        if (parent != null) {
            state = parent.state;
            navigator = parent.navigator;
        }
    }

    /**
     * Replaces the container's views with this page's views, filled from the state.
     */
    public abstract void populate(ViewGroup container, Context context, Connector connector);

    /**
     * The page that follows this one, this page itself when it refuses its value (after telling
     * the user), or null when the action is complete here.
     */
    public abstract ActionPage getNextPage(Context context);

    /**
     * The page that comes before this one, or null on the first page.
     */
    public abstract ActionPage getPreviousPage();

    /**
     * True when the action can be saved from this page.
     */
    public abstract boolean isTerminal();

    /**
     * True when only a pick in this page's list moves on, so the editor offers no OK button.
     */
    public abstract boolean isSelectable();

    /**
     * True when this page's value is set, so the editor can move on.
     */
    public abstract boolean hasValue();

    public abstract int getTitleResId();
}
