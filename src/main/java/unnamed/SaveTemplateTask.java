/*
 * Saves a new scene template built from a name and a description on a background thread. The
 * constructor fixes the callback, so callers get no result: success does nothing and a failure
 * only logs its message under the TEMPLATE tag.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;

public final class SaveTemplateTask extends ServerTask {

    private String templateName;
    private String templateDescription;

    public SaveTemplateTask(Connector connection, Account session, Context context,
                            String templateName, String templateDescription) {

        // The success callback is empty; a failed save is logged.
        super(new FutureCallback<SceneTemplate>() {

            @Override
            public void onSuccess(SceneTemplate template) {
            }

            @Override
            public void onFailure(Throwable t) {
                AppLogger.error("TEMPLATE", "cant save template because of " + t.getMessage());
            }
        }, connection, session, context);
        this.templateName = templateName;
        this.templateDescription = templateDescription;
    }

    @Override
    protected final Object runInBackground() {
        // The template is saved under the connection's label, with the description exactly as
        // given.
        session.getSceneTemplateRepository().saveTemplate(connection.getLabel(), new SceneTemplate(templateName, templateDescription));
        return null;
    }
}
