/*
 * Completion of the preset overwrite started by PresetColorListener: success reloads the whole
 * device through refresh2 to redraw the preset lists; failure only hides the progress view.
 */
package unnamed;

import android.view.View;

import com.google.common.util.concurrent.FutureCallback;

final class PresetCreateCallback implements FutureCallback {
    final PresetColorListener outer;

    PresetCreateCallback(PresetColorListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onSuccess(Object result) {
        outer.fragment.refresh2();
    }

    @Override
    public final void onFailure(Throwable t) {
        outer.fragment.progressView.setVisibility(View.GONE);
    }
}
