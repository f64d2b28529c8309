/*
 * Passes a picked template to createSceneFromTemplate; a null template there means a scene with no
 * template.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.SceneTemplate;

final class TemplateSelectionHandler implements TemplateSelectionListener {
	final SelectSceneTemplateFragment fragment;

	TemplateSelectionHandler(SelectSceneTemplateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTemplateSelected(SceneTemplate template) {
		fragment.createSceneFromTemplate(template);
	}

}
