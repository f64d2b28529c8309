/*
 * Lists the action types offered on a type page, marks the current choice, and hands each pick to
 * the page's callback.
 */
package unnamed;

import android.content.Context;

import com.cytavex.android.smarthome.data.entity.ActionType;

/**
 * Action types of a type page, with their captions from ActionTypeRegistry.
 */
final class ActionTypeAdapter extends PageListAdapter<ActionType> {
    private final ActionType selected;
    private final ActionTypeCallback callback;

    ActionTypeAdapter(Context context, ActionType[] types, ActionType selected, ActionTypeCallback callback) {
        super(context, types);
        this.selected = selected;
        this.callback = callback;
    }

    @Override
    String getCaption(ActionType type) {
        // The registry is keyed by the type's string form, and its caption is a string resource
        // id.
        return getContext().getString(ActionTypeRegistry.getInstance().findActionType(type.toString()).caption);
    }

    @Override
    boolean isSelected(ActionType type) {
        // Compared by identity, so a null selection marks no row.
        return type == selected;
    }

    @Override
    void onPick(ActionType type) {
        callback.onActionTypeChanged(type);
    }
}
