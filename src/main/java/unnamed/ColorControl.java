/*
 * Shows one color picker for a device and keeps it in step with reported state. User picks go
 * through ColorPickListener, which sends the command. updateState reads the "color" entry, a hex
 * color and a percent joined by ":", back into the picker.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavex.android.colorpicker.ColorPickerView;
import com.cytavex.android.smarthome.R;

import java.util.Map;

public final class ColorControl extends Control
{
	ColorPickerView picker;

	ColorPickerListener pickListener = new ColorPickListener(this);

	public ColorControl(String sessionId, boolean impl)
	{
		super(sessionId, impl);
	}

	@Override
	public final void inflate2(ViewGroup rootView, Context service)
	{
		final View root = LayoutInflater.from(service).inflate(R.layout.control_color, null);

		this.picker = (ColorPickerView) root.findViewById(R.id.color_picker);
		this.picker.setListener(this.pickListener);

		rootView.addView(root);
	}

	@Override
	public final void updateState(Map<String, String> stateInfo)
	{
		if (stateInfo.containsKey("color"))
		{
			String color = stateInfo.get("color");
			// The listener is detached while the picker is set from device state, so a callback
			// raised by these setters cannot send the same color back; it is reattached at the
			// end.
			this.picker.setListener(null);
			// For "#ff8800:75%" the percent is 75 and the color part is "#ff8800"; the "%" is only
			// stripped, so "#ff8800:75" works too.
			int percent = Integer.valueOf(color.split(":")[1].replace("%", ""));
			this.picker.setPercent(percent);
			this.picker.setColor(Color.parseColor(color.split(":")[0]));
			this.picker.refreshColors();
			this.picker.setListener(this.pickListener);
		}

	}
}
