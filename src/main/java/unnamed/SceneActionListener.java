/*
 * Passes user actions from the scene device list back to its SceneEditFragment. Removing actions
 * runs a SaveSceneActionsTask behind the owner's progress view, while clicking or adding an action
 * opens an overlay fragment with string params. It reads the owner's sceneId, progressView and
 * host callbacks directly, so the owner must have its views and params first.
 */
package unnamed;

import android.view.View;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SceneActionListener implements SceneDeviceListener {
	final SceneEditFragment owner;

	SceneActionListener(SceneEditFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onActionsRemove(List<DeviceAction> actions) {
		owner.showProgress();
		// Progress is hidden on both outcomes; a failure is not reported to the user.
		owner.runTask(new SaveSceneActionsTask(new FutureCallback<Void>() {

			@Override
			public void onSuccess(Void result) {

				owner.progressView.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Throwable t) {
				owner.progressView.setVisibility(View.GONE);
			}
		}, owner.getSession(), owner.getHostCallbacks().getSession(), owner.getHostCallbacks()
				.getActivity(), owner.sceneId, actions));
	}

	@Override
	public void onActionClick(DeviceAction action, boolean linked) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("idScene", owner.sceneId);
		data.put("device_id", action.getDevice().getDeviceId());
		// For a linked action, the device id is sent a second time under "linkedId".
		if (linked) {
			data.put("linkedId", action.getDevice().getDeviceId());
		}
		data.put("action_id", action.getId());
		owner.getHostCallbacks().showOverlay(new FragmentRequest(
				ActionViewFragment.class, data), false);

	}

	@Override
	public void onAddAction(Device device) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("idScene", owner.sceneId);
		data.put("idDevice", device.getDeviceId());
		owner.getHostCallbacks().showOverlay(new FragmentRequest(ActionEditFragment.class,
				data), false);
	}
}
