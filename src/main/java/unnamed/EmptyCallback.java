/*
 * Ignores both success and failure; SceneApplyTask passes it so that nothing reacts to the
 * outcome.
 */
package unnamed;

import com.google.common.util.concurrent.FutureCallback;

final class EmptyCallback implements FutureCallback {
    EmptyCallback() {
    }

    @Override
    public final void onSuccess(Object result) {
    }

    @Override
    public final void onFailure(Throwable t) {
    }
}
