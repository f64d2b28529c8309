package unnamed;

import android.widget.Toast;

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
        // The new action is stored but the old copy stays: tell the user, then close as before.
        String message = t.getLocalizedMessage();
        Toast.makeText(fragment.getHostCallbacks().getActivity(),
                message != null ? message : t.toString(), Toast.LENGTH_SHORT).show();
        fragment.close();
    }
}
