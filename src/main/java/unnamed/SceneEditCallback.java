/*
 * Receives SceneActionsAdapter's row events: picking an action, removing actions, or asking to add
 * an action to a category.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.CategoryAction;
import com.cytavex.android.smarthome.data.entity.DeviceCategory;

import java.util.List;

public interface SceneEditCallback {

    void onActionSelected(CategoryAction action);
    void onActionsRemoved(List<CategoryAction> actions);
    void onCategoryAddRequested(DeviceCategory category);
}
