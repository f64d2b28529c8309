package unnamed;

import android.view.View;

import com.google.common.util.concurrent.FutureCallback;

/**
 * Closes the action editor once the action is stored; on failure the editor stays open.
 */
final class ActionSavedCallback implements FutureCallback<String> {
    final ActionEditFragment fragment;

    ActionSavedCallback(ActionEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String actionId) {
        fragment.onSaved();
    }

    @Override
    public void onFailure(Throwable t) {
        fragment.progressView.setVisibility(View.GONE);
    }
}
