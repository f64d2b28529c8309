/*
 * Wraps a newly created scene id as an IdentifiedEntity so CreateSceneTask2 can check EDIT
 * permission on it.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.IdentifiedEntity;

final class CreatedSceneId implements IdentifiedEntity {
	final CreateSceneTask2 task;
	final String sceneId;

	CreatedSceneId(CreateSceneTask2 task, String sceneID) {
		this.task = task;
		this.sceneId = sceneID;
	}

	@Override
	public String getID() {
		return sceneId;
	}
}
