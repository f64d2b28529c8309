/*
 * Completion of the CreatePresetTask started by NewPresetNameCallback: success reloads the device
 * through refresh2, which redraws the preset lists, while failure hides the progress view shown
 * before the task.
 */
package unnamed;

import android.view.View;

import com.google.common.util.concurrent.FutureCallback;

final class NewPresetCallback implements FutureCallback {
    final NewPresetNameCallback outer;

    NewPresetCallback(NewPresetNameCallback outer) {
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
