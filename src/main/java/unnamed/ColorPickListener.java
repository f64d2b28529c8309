/*
 * Turns a color picked in ColorControl's picker into a device color command and reports the new
 * value to the owner's listener.
 */
package unnamed;

import android.graphics.Color;

import com.cytavex.android.colorpicker.AbstractColorPicker;

final class ColorPickListener implements ColorPickerListener
{
	final ColorControl owner;

	ColorPickListener(ColorControl impl)
	{
		this.owner = impl;
	}

	@Override
	public final void onColorPicked(AbstractColorPicker colorPickerView)
	{
		// Color.rgb sets alpha to 0xff, so the hex has eight digits: red 255, green 136, blue 0 at
		// 75 percent gives "#ffff8800:75".
		String color = "#" + Integer.toHexString(Color.rgb(colorPickerView.getRed(), colorPickerView.getGreen(), colorPickerView.getBlue())) + ":"
		        + String.valueOf(colorPickerView.getPercent());

		this.owner.controller.runTask(DeviceActionTask.newColor(this.owner.visible, this.owner.controller.getSession(), this.owner.session.getSession(), this.owner.session.getActivity(), this.owner.deviceId, color));
		this.owner.listener.onValueChanged("color", color);
		this.owner.listener.onRefresh();
	}
}
