/*
 * Receives the new name from the rename dialog, shows progress and sends the whole preset through
 * UpdatePresetTask, with RenamePresetCallback reloading the device or hiding progress.
 */
package unnamed;

import android.view.View;

final class PresetNameCallback implements NameEntryListener {
    final RenamePresetClickListener outer;

    PresetNameCallback(RenamePresetClickListener outer) {
        super();
        this.outer = outer;
    }

    @Override
    public final void onNameEntered(String _name) {
        // The preset object itself is renamed before the task runs, so it keeps the new name even
        // if the update fails.
        outer.preset.setName(_name);
        outer.fragment.progressView.setVisibility(View.VISIBLE);
        outer.fragment.runTask(new UpdatePresetTask(new RenamePresetCallback(this), outer.fragment.getSession(),
              outer.fragment.getHostCallbacks().getSession(), outer.fragment.getHostCallbacks().getActivity(), outer.preset));
    }
}
