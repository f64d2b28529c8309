/*
 * Shared by every bar of ColorExControl. Any movement refreshes the value labels. The end of a
 * drag, or a typed value passed on by DialogOkListener, reports all channels and sends one raw
 * color command.
 */
package unnamed;

import android.widget.SeekBar;

final class SeekChangeListener implements SeekBar.OnSeekBarChangeListener
{
	final ColorExControl owner;

	SeekChangeListener(ColorExControl impl)
	{
		this.owner = impl;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		this.owner.refreshValues();
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
		this.owner.refreshValues();
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
		// The command is built from the label text, not from the bars, so the labels are refreshed
		// first to match the bar just released.
		this.owner.refreshValues();
		// Each channel is reported under a "last_" key and under its plain key with the same
		// value, and all four channels are reported every time, not just the one that moved.
		this.owner.listener.onValueChanged("last_color_r", this.owner.redValue.getText().toString());
		this.owner.listener.onValueChanged("color_r", this.owner.redValue.getText().toString());

		this.owner.listener.onValueChanged("last_color_g", this.owner.greenValue.getText().toString());
		this.owner.listener.onValueChanged("color_g", this.owner.greenValue.getText().toString());

		this.owner.listener.onValueChanged("last_color_b", this.owner.blueValue.getText().toString());
		this.owner.listener.onValueChanged("color_b", this.owner.blueValue.getText().toString());

		this.owner.listener.onValueChanged("last_color_w", this.owner.whiteValue.getText().toString());
		this.owner.listener.onValueChanged("color_w", this.owner.whiteValue.getText().toString());

		if (this.owner.hasWarmth)
		{
			// The "%" shown in the warmth label is removed, so "40%" is reported as "40".
			this.owner.listener.onValueChanged("last_warmth", this.owner.warmthValue.getText().toString().replace("%", ""));
			this.owner.listener.onValueChanged("warmth", this.owner.warmthValue.getText().toString().replace("%", ""));
		}

		// hasWarmth picks the command: with warmth the raw color carries five values, without it
		// four.
		if (this.owner.hasWarmth)
		{
			this.owner.controller.runTask(DeviceActionTask.newRawColorWarmth(this.owner.visible, this.owner.controller.getSession(), this.owner.session.getSession(), this.owner.session.getActivity(), this.owner.deviceId,
			        this.owner.redValue.getText().toString(), this.owner.greenValue.getText().toString(), this.owner.blueValue.getText().toString(), this.owner.whiteValue.getText().toString(),
			        this.owner.warmthValue.getText().toString().replace("%", "")));
		}
		else
		{
			this.owner.controller.runTask(DeviceActionTask.newRawColor(this.owner.visible, this.owner.controller.getSession(), this.owner.session.getSession(), this.owner.session.getActivity(), this.owner.deviceId,
			        this.owner.redValue.getText().toString(), this.owner.greenValue.getText().toString(), this.owner.blueValue.getText().toString(), this.owner.whiteValue.getText().toString()));
		}

		this.owner.listener.onRefresh();
	}
}
