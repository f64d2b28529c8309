/*
 * Completion of the rename update: success reloads the whole device through refresh2 so the new
 * name shows in both lists; failure only hides the progress view.
 */
package unnamed;

import android.view.View;

import com.google.common.util.concurrent.FutureCallback;

final class RenamePresetCallback implements FutureCallback {
    final PresetNameCallback outer;

    RenamePresetCallback(PresetNameCallback outer) {
        super();
        this.outer = outer;
    }

    @Override
    public final void onSuccess(Object result) {
        outer.outer.fragment.refresh2();
    }

    @Override
    public final void onFailure(Throwable t) {
        outer.outer.fragment.progressView.setVisibility(View.GONE);
    }
}
