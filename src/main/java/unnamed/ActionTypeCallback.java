package unnamed;

import com.cytavex.android.smarthome.data.entity.ActionType;

/**
 * Told the action type picked on a type page.
 */
public interface ActionTypeCallback {
    void onActionTypeChanged(ActionType actionType);
}
