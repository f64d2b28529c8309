/*
 * Completion of the preset delete task: refresh2 shows the progress view and reloads the whole
 * device so the lists lose the preset, while a failure only hides the progress view the delete
 * click showed.
 */
package unnamed;

import android.view.View;

import com.google.common.util.concurrent.FutureCallback;

// On success, reloads the device.
final class DeletePresetCallback implements FutureCallback {
    final DeletePresetClickListener outer;

    DeletePresetCallback(DeletePresetClickListener outer) {
        super();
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
