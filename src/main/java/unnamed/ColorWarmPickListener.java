/*
 * Sends the picked color and the picker's brightness percent as one device command, then reports
 * them as the "color" and "warmth" values.
 */
package unnamed;

import android.graphics.Color;

import com.cytavex.android.colorpicker.AbstractColorPicker;
import com.cytavex.android.colorpicker.ColorPickerWithWarmView;

final class ColorWarmPickListener implements ColorPickerListener
{
	final ColorWarmControl owner;

	ColorWarmPickListener(ColorWarmControl impl)
	{
		this.owner = impl;
	}

	@Override
	public final void onColorPicked(AbstractColorPicker colorPickerView)
	{
		String color = "#" + Integer.toHexString(Color.rgb(colorPickerView.getRed(), colorPickerView.getGreen(), colorPickerView.getBlue())) + ":"
		        + String.valueOf(colorPickerView.getPercent());

		// The cast needs the picker to be a ColorPickerWithWarmView; ColorWarmControl attaches
		// this listener to a picker of that type.
		this.owner.controller.runTask(DeviceActionTask.newColorWithWarmth(this.owner.visible, this.owner.controller.getSession(), this.owner.session.getSession(), this.owner.session.getActivity(), this.owner.deviceId, color,
                ((ColorPickerWithWarmView)colorPickerView).getBrightnessPercent()));
		this.owner.listener.onValueChanged("color", color);
        this.owner.listener.onValueChanged("warmth", ((ColorPickerWithWarmView)colorPickerView).getBrightnessPercent()+"");
		this.owner.listener.onRefresh();
	}
}
