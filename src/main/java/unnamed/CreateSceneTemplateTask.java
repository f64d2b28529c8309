package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.IdentifiedEntity;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;

/**
 * Task that creates a scene template and checks that it may be edited.
 */
public final class CreateSceneTemplateTask extends ServerTask<Void, String> {

	private String templateName;

	public CreateSceneTemplateTask(FutureCallback<String> callback, Connector navController, Account session, Context context, String templateName) {
		super(callback, navController, session, context);
		this.templateName = templateName;
	}

	/**
	 * @return id of the new template, or "no_edit_for_new_scene" when it may not be edited
	 */
	@Override
	protected final String runInBackground() {
		// Only the id of the created template is kept.
		final String templateID = session.getSceneTemplateRepository().createTemplate(connection.getLabel(), templateName).getID();
		// Wraps the id so the permission check can take an IdentifiedEntity.
		final IdentifiedEntity readyLink = new CreatedTemplateId(this, templateID);
        // The template already exists when this check fails. Callers must compare the result with
        // "no_edit_for_new_scene" before treating it as an id.
        if (!session.getAccessPolicy().hasActionPermissionOn(connection.getLabel(), ObjectType.SCENE_TEMPLATE, ActionType.EDIT, readyLink)) return "no_edit_for_new_scene";
        return templateID;

	}

}
