package unnamed;

import com.cytavex.android.smarthome.data.entity.CategoryAction;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;

import java.util.List;

/**
 * Scene templates per location and their category actions. listTemplateActions and hasTemplate
 * look templates up by name.
 */
public interface SceneTemplateStore {
	SceneTemplate getTemplate(String id, String locationId);

	List<SceneTemplate> listTemplates(String locationId);

	SceneTemplate saveTemplate(String locationId, SceneTemplate template);

	CategoryAction saveTemplateAction(String locationId, SceneTemplate template, CategoryAction categoryAction);

	void removeTemplateAction(String locationId, SceneTemplate template, CategoryAction templateAction);

	List<CategoryAction> listTemplateActions(String locationId, String sceneTemplateName);

	boolean hasTemplate(String templateName, String locationId);

}
