/*
 * Completion handler for an action removal; success and failure both reload the fragment's
 * actions, so the list and the spinner are refreshed either way.
 */
package unnamed;

import com.google.common.util.concurrent.FutureCallback;

final class SubmitCallback implements FutureCallback<Void> {
    final ActionListenerImpl listener;

    SubmitCallback(ActionListenerImpl listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess(final Void result) {
        listener.fragment.loadActions();
    }

    @Override
    public final void onFailure(final Throwable t) {
        listener.fragment.loadActions();
    }
}
