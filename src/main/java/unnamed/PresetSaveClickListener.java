package unnamed;

import com.google.common.util.concurrent.FutureCallback;

/**
 * After a preset is applied, reloads preset state and attributes. A failed apply reloads them
 * too, so the view does not go stale.
 */
final class PresetSaveClickListener implements FutureCallback {
    final DeviceInfoFragment fragment;

    PresetSaveClickListener(DeviceInfoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(Throwable t) {
        onSuccess(null);
    }

    @Override
    public final void onSuccess(Object obj) {
        fragment.runTask(new LoadPresetStateTask(
            new PresetSaveStateCallback(this),
            fragment.getSession(), fragment.getHostCallbacks().getSession(), fragment.getHostCallbacks().getActivity(),
            fragment.deviceId, fragment.canChangeState));
    }
}
