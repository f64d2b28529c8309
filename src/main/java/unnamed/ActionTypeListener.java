/*
 * Reacts to a pick on ActionTypePage by rebuilding the shared state's action with the new type,
 * flagging edits to existing items, and telling the navigator.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Action;
import com.cytavex.android.smarthome.data.entity.ActionType;

final class ActionTypeListener implements ActionTypeCallback {
    final ActionTypePage outer;

    ActionTypeListener(ActionTypePage actionTypePage) {
        outer = actionTypePage;
    }

    @Override
    public void onActionTypeChanged(ActionType actionType) {
        // Keeps the current trigger when swapping the type; a first pick gets a null trigger.
        outer.state.action = outer.state.action != null
                ? new Action(actionType, outer.state.action.getTrigger())
                : new Action(actionType, null);

        // Flag changes when the action type differs from the edited one
        if (!(outer.state.isNew
                || outer.state.original.getAction().getType().equals(actionType))) {
            // When an existing item's type is changed, these four types also mark the change
            // significant; any other type only marks it changed.
            if (actionType == ActionType.LEVEL
                    || actionType == ActionType.LIGHT_COLOR
                    || actionType == ActionType.RUN_PRESET
                    || actionType == ActionType.LIGHT_RAW_COLOR) {
                outer.state.significantChange = true;
            }
            outer.state.changed = true;
        }

        // Picking DUMMY_IF_STATE_THEN turns on state-condition mode, which later pages read to end
        // the flow early.
        outer.state.stateCondition = actionType == ActionType.DUMMY_IF_STATE_THEN;
        outer.navigator.onValueChanged(true);
    }
}
