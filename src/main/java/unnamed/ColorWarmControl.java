/*
 * Works like the plain color control, but the picker also carries a warmth value. Picks go through
 * ColorWarmPickListener. Reported state is written back with the listener detached so it is not
 * sent again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavex.android.colorpicker.ColorPickerWithWarmView;
import com.cytavex.android.smarthome.R;

import java.util.Map;

public final class ColorWarmControl extends Control
{
	ColorPickerWithWarmView picker;

	ColorPickerListener pickListener = new ColorWarmPickListener(this);

	public ColorWarmControl(String sessionId, boolean impl)
	{
		super(sessionId, impl);
	}

	@Override
	public final void inflate2(ViewGroup rootView, Context service)
	{
		final View root = LayoutInflater.from(service).inflate(R.layout.control_color_with_warm, null);

		this.picker = (ColorPickerWithWarmView) root.findViewById(R.id.color_picker);
		this.picker.setListener(this.pickListener);

		rootView.addView(root);
	}

	@Override
	public final void updateState(Map<String, String> stateInfo)
	{
		if (stateInfo.containsKey("color"))
		{
			String color = stateInfo.get("color");
			this.picker.setListener(null);
			int percent = Integer.valueOf(color.split(":")[1].replace("%", ""));
			this.picker.setPercent(percent);

			// Warmth is applied only together with a "color" entry; a map with "warmth" but no
			// "color" changes nothing. The value is stored in the picker's defaultBrightness
			// before setColor and refreshState run.
			if (stateInfo.containsKey("warmth"))
			{
				int warmth = Integer.parseInt(stateInfo.get("warmth"), 10);
				this.picker.defaultBrightness = warmth;
			}
			this.picker.setColor(Color.parseColor(color.split(":")[0]));
			this.picker.refreshState();
			this.picker.setListener(this.pickListener);
		}
	}
}
