/*
 * Background task that lists the templates for the connection's label and returns them in a new
 * LinkedList. For each template it asks the access policy about EDIT and DELETE and discards the
 * answers. SceneTemplateAdapter later asks about DELETE again when it binds rows, and
 * EditClickListener asks about EDIT on each tap.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;

import java.util.LinkedList;
import java.util.List;

/**
 * Task that loads the list of scene templates and checks edit and delete access to each.
 */
public final class LoadTemplatesTask extends ServerTask<Void, List<SceneTemplate>> {

	public LoadTemplatesTask(FutureCallback<List<SceneTemplate>> callback, Connector navController, Account session, Context context) {
		super(callback, navController, session, context);
	}

	@Override
	protected final List<SceneTemplate> runInBackground() {
        List<SceneTemplate> templates = new LinkedList<>(session.getSceneTemplateRepository().listTemplates(connection.getLabel()));
        for (SceneTemplate template:templates) {
			// Two policy calls per template, so three templates give six calls.
			session.getAccessPolicy().hasActionPermissionOn(connection.getLabel(), ObjectType.SCENE_TEMPLATE, ActionType.EDIT, template);
			session.getAccessPolicy().hasActionPermissionOn(connection.getLabel(), ObjectType.SCENE_TEMPLATE, ActionType.DELETE, template);
		}
        return templates;
    }

}
