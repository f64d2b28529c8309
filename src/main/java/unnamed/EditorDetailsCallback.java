package unnamed;

import android.view.View;

import com.google.common.util.concurrent.FutureCallback;

/**
 * Opens the action editor's first page once the details are loaded; a failed load leaves it.
 */
final class EditorDetailsCallback implements FutureCallback<DetailsHolder> {
    final ActionEditFragment fragment;

    EditorDetailsCallback(ActionEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(DetailsHolder result) {
        fragment.onDetailsLoaded(result);
    }

    @Override
    public void onFailure(Throwable t) {
        fragment.progressView.setVisibility(View.GONE);
        fragment.getHostCallbacks().clearBackStack();
    }
}
