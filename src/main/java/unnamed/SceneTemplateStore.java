/*
 * Declares storage for scene templates in a location: create one from a name, list, save and
 * delete templates, and add or remove the category actions inside one. The create and save methods
 * return the stored object.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.CategoryAction;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;

import java.util.List;

/**
 * Scene templates per location and their category actions. listTemplateActions and deleteTemplate
 * look templates up by id.
 */
public interface SceneTemplateStore {
	SceneTemplate createTemplate(String locationId, String templateName);

	List<SceneTemplate> listTemplates(String locationId);

	SceneTemplate saveTemplate(String locationId, SceneTemplate template);

	/**
	 * Action edits take the whole template object, not its id.
	 */
	CategoryAction saveTemplateAction(String locationId, SceneTemplate template, CategoryAction categoryAction);

	void removeTemplateAction(String locationId, SceneTemplate template, CategoryAction templateAction);

	List<CategoryAction> listTemplateActions(String locationId, String sceneTemplateName);

	boolean deleteTemplate(String locationId, String templateId);

}
