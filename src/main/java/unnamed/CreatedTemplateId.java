/*
 * Wraps a new template id as an IdentifiedEntity so CreateSceneTemplateTask can ask the access
 * policy whether it may be edited.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.IdentifiedEntity;

final class CreatedTemplateId implements IdentifiedEntity {
	final CreateSceneTemplateTask task;
	final String templateId;

	CreatedTemplateId(CreateSceneTemplateTask task, String templateID) {
		this.task = task;
		this.templateId = templateID;
	}

	@Override
	public String getID() {
		return templateId;
	}
}
