package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.IdentifiedEntity;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;

/**
 * Task that creates a scene, from a template if one is given, and checks that it may be edited.
 */
public final class CreateSceneTask2 extends ServerTask<Void, String> {

	/**
	 * The new scene's name, not the template's name.
	 */
	private String templateName;
	private SceneTemplate template;

	public CreateSceneTask2(FutureCallback<String> callback, Connector navController, Account session, Context context, String templateName, SceneTemplate template) {
		super(callback, navController, session, context);
		this.templateName = templateName;
		this.template = template;
	}

	/**
	 * @return id of the new scene, or "no_edit_for_new_scene" when it may not be edited
	 */
	@Override
	protected final String runInBackground() {
		final String sceneID;
		// Without a template, the scene goes to Location.getFakeLocation for the label. With one,
		// it goes to the current location.
		if (template == null) {
			Location location = Location.getFakeLocation(connection.getLabel());
			sceneID = session.getSceneRepository().createScene(location, templateName).getID();
		} else {
			sceneID = session.getSceneRepository().createScene(session.getLocationRepository().getLocation(connection.getLabel()), templateName, template).getID();
		}
		// Wraps the id so the permission check can take an IdentifiedEntity.
		final IdentifiedEntity readyLink = new CreatedSceneId(this, sceneID);
        // The scene already exists when this fails. Callers must compare the result with
        // "no_edit_for_new_scene" before using it as an id.
        if (!session.getAccessPolicy().hasActionPermissionOn(connection.getLabel(), ObjectType.SCENE, ActionType.EDIT, readyLink)) return "no_edit_for_new_scene";
        return sceneID;

	}

}
