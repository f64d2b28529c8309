package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.CategoryAction;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;

import java.util.LinkedList;
import java.util.List;

/**
 * Removes each given action from the scene template whose id is templateName.
 */
public final class RemoveTemplateActionsTask extends ServerTask {

    private String templateName;
    private List<CategoryAction> actions;

    public RemoveTemplateActionsTask(FutureCallback<Void> callback, Connector connection,
                                 Account session, Context context, String templateName,
                                 List<CategoryAction> actions) {

        super(callback, connection, session, context);
        this.templateName = templateName;
        // The list is copied, so later changes to the caller's list do not change what gets removed.
        this.actions = new LinkedList<>(actions);
    }

    @Override
    protected final Object runInBackground() {
        for (CategoryAction action : actions) {
            // A template with only its id is built for each action. An empty list removes nothing.
            session.getSceneTemplateRepository().removeTemplateAction(connection.getLabel(), new SceneTemplate(templateName, null), action);
        }
        return null;
    }
}
