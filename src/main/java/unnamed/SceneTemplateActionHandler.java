/*
 * Connects row actions from SceneTemplateAdapter to SceneTemplatesFragment. Delete shows progress
 * and runs DeleteSceneTemplateTask, whose callback reloads the list; it asks for no confirmation.
 * Edit opens the template editor directly.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.SceneTemplate;

final class SceneTemplateActionHandler implements TemplateActionListener {
	final SceneTemplatesFragment fragment;

	SceneTemplateActionHandler(SceneTemplatesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTemplateDelete(SceneTemplate template) {
		fragment.showProgress();
		fragment.runTask(new DeleteSceneTemplateTask(new DeleteTemplateCallback(this), fragment.getSession(), fragment.getHostCallbacks().getSession(), fragment.getHostCallbacks().getActivity(), template.getID()));
	}

	@Override
	public void onTemplateEdit(SceneTemplate template) {
		fragment.openSceneEditor(template.getID());
	}

}
