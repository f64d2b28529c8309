/*
 * Row actions from SceneTemplateAdapter, implemented by SceneTemplateActionHandler.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.SceneTemplate;

public interface TemplateActionListener {

	void onTemplateDelete(SceneTemplate template);

	void onTemplateEdit(SceneTemplate template);
	
}
