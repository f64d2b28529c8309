/*
 * Reloads the template list when a delete task ends, whether it succeeded or failed, so the screen
 * shows the server's current list and the progress view is hidden again.
 */
package unnamed;

import com.google.common.util.concurrent.FutureCallback;

final class DeleteTemplateCallback implements FutureCallback<Void> {
	final SceneTemplateActionHandler parent;

	DeleteTemplateCallback(SceneTemplateActionHandler parent) {
		this.parent = parent;
	}

	@Override
	public void onSuccess(Void nothing) {
		parent.fragment.reloadTemplates();
	}

	@Override
	public void onFailure(Throwable t) {
		parent.fragment.reloadTemplates();
	}

}
