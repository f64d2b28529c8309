package unnamed;

import com.google.common.util.concurrent.FutureCallback;

/**
 * Closes the action editor once the stored copy of a changed action is removed.
 */
final class ActionReplacedCallback implements FutureCallback<Void> {
    final ActionEditFragment fragment;

    ActionReplacedCallback(ActionEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Void result) {
        fragment.close();
    }

    @Override
    public void onFailure(Throwable t) {
        fragment.close();
    }
}
