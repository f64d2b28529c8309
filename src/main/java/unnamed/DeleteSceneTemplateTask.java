/*
 * Background task that deletes one template by id under the connection's label. Its Void result
 * only signals completion to DeleteTemplateCallback, which reloads the list either way.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;

/**
 * Task that deletes a scene template.
 */
public final class DeleteSceneTemplateTask extends ServerTask<Void, Void> {

	/**
	 * Comes from template.getID() in SceneTemplateActionHandler.
	 */
	private String templateId;

	public DeleteSceneTemplateTask(FutureCallback<Void> callback, Connector navController, Account session, Context context, String templateID) {
		super(callback, navController, session, context);
		this.templateId = templateID;
	}

	@Override
	protected final Void runInBackground() {
		session.getSceneTemplateRepository().deleteTemplate(connection.getLabel(), templateId);
		return null;
	}

}
