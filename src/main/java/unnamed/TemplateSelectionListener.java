/*
 * Row selection from SelectTemplateAdapter, implemented by TemplateSelectionHandler.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.SceneTemplate;

public interface TemplateSelectionListener {

	void onTemplateSelected(SceneTemplate template);
	
}
