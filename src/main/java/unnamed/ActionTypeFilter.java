/*
 * Guava predicate that keeps only action types listed in ActionTypePage.SUPPORTED_ACTIONS, used to
 * filter offered types.
 */
package unnamed;

import com.google.common.base.Predicate;
import com.cytavex.android.smarthome.data.entity.ActionType;

final class ActionTypeFilter implements Predicate<ActionType> {
    @Override
    public boolean apply(ActionType type) {
        return ActionTypePage.SUPPORTED_ACTIONS.contains(type);
    }
}
