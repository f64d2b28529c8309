/*
 * Collects the intents for an activity back stack by walking the chain of parent activities
 * declared in metadata. addParents inserts each parent at the same index, so ancestors end up in
 * root-first order. The static block picks an implementation by SDK level, and iteration runs over
 * the list directly.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public final class BackStackBuilder implements Iterable<Intent> {
    private static final String TAG = "TaskStackBuilder";
    private static BackStackBuilderImpl IMPL;
    public final ArrayList<Intent> intents = new ArrayList<>();
    public final Context mSourceContext;

    private BackStackBuilder(Context context) {
        this.mSourceContext = context;
    }

    public static BackStackBuilder create(Context context) {
        return new BackStackBuilder(context);
    }

    public final BackStackBuilder addParents(ComponentName source) {
        Intent parent;
        // insertAt is fixed at the list size on entry. Starting from A with chain A→B→C, B is
        // inserted at that index and then C is inserted before it, giving [C, B].
        int insertAt = this.intents.size();
        do {
            try {
                parent = ParentActivityResolver.getParentActivityIntent(this.mSourceContext, source);
                if (parent != null) {
                    this.intents.add(insertAt, parent);
                    source = parent.getComponent();
                } else {
                    return this;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "Bad ComponentName while traversing activity parent metadata");
                // A component that the package manager cannot find is logged and rethrown as
                // IllegalArgumentException.
                throw new IllegalArgumentException(e);
            }
        } while (parent != null);
        return this;
    }

    @Override
    public final Iterator<Intent> iterator() {
        return this.intents.iterator();
    }

    static {
        // SDK level 11 or higher gets the Honeycomb implementation, and lower levels get the base
        // one.
        if (Build.VERSION.SDK_INT >= 11) {
            IMPL = new BackStackBuilderImplHoneycomb();
        } else {
            IMPL = new BackStackBuilderImplBase();
        }
    }
}
