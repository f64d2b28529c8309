/*
 * On click, picks the fragment's id field that matches its sourceType and shows progress. It then
 * runs an ActionSubmitter with that id, the fragment's action id and the source type.
 */
package unnamed;

import android.view.View;

import com.google.common.util.concurrent.FutureCallback;

/**
 * Resolves the source id the same way refresh2() does, then deletes the action.
 */
final class DeleteActionClickListener implements View.OnClickListener {
	final ActionViewFragment fragment;

	DeleteActionClickListener(ActionViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String sourceId = null;
		// A source type other than these three leaves sourceId null, and the ActionSubmitter still
		// runs with it.
		switch (fragment.sourceType) {

		case ActionSource.DEVICE:
			sourceId = fragment.deviceId;
			break;

		case ActionSource.SCENE:
			sourceId = fragment.sceneId;
			break;

		case ActionSource.SCENE_TEMPLATE:
			sourceId = fragment.sceneTemplateId;
			break;			
		}
		fragment.showProgress();
		// Success and failure both clear the back stack, so the user leaves the action view either
		// way and no error is shown.
		fragment.runTask(new ActionSubmitter(new FutureCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				fragment.getHostCallbacks().clearBackStack();
			}
			@Override
			public void onFailure(Throwable t) {
				fragment.getHostCallbacks().clearBackStack();
			}
		}, fragment.getSession(), fragment.getHostCallbacks().getSession(), fragment.getHostCallbacks().getActivity(), sourceId, fragment.actionId, fragment.sourceType));
	}
}
