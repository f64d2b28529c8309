/*
 * Keeps LevelControl's label at progress plus one, as a percent, during a drag, and sends that
 * same value as a level command when the drag ends.
 */
package unnamed;

import android.widget.SeekBar;

final class LevelSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final LevelControl owner;

    LevelSeekListener(LevelControl impl)
    {
        this.owner = impl;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        // Progress 0 shows and sends "1", so the level sent is always one above the raw progress.
        this.owner.valueText.setText(String.valueOf(seekBar.getProgress() + 1) + "%");

        String value = String.valueOf(seekBar.getProgress() + 1);
        this.owner.controller.runTask(DeviceActionTask.newLevel(this.owner.visible, this.owner.controller.getSession(), this.owner.session.getSession(), this.owner.session.getActivity(), this.owner.deviceId, value));
        // The listener learns the new level at once, before any device state comes back.
        this.owner.listener.onValueChanged("level", value);
        this.owner.listener.onRefresh();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
        this.owner.valueText.setText(String.valueOf(seekBar.getProgress() + 1) + "%");
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        this.owner.valueText.setText(String.valueOf(seekBar.getProgress() + 1) + "%");
    }
}
