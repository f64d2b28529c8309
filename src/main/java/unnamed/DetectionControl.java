/*
 * Shows a detected or not-detected icon and label for a sensor, driven by the "ON" entry of
 * reported state. The control sends no commands.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;

import java.util.Map;

public final class DetectionControl extends Control
{
	private View rootView;

	private ImageView icon;

	private TextView text;

	public DetectionControl(String sessionId, boolean impl)
	{
		super(sessionId, impl);
	}

	@Override
	public final void inflate2(ViewGroup rootView, Context service)
	{
		this.rootView = LayoutInflater.from(service).inflate(R.layout.control_alarm, null);
		this.icon = (ImageView) this.rootView.findViewById(R.id.overlay_detected_icon);
		this.text = (TextView) this.rootView.findViewById(R.id.overlay_detected_text);
		rootView.addView(this.rootView);
	}

	@Override
	public final void updateState(Map<String, String> stateInfo)
	{
		if (stateInfo.containsKey("ON"))
		{
			// "true" in any letter case counts as detected, and any other text as not detected.
			// When "ON" is absent, the icon and text keep what they showed before.
			final boolean state = stateInfo.get("ON").equalsIgnoreCase("true");
			this.icon.setImageResource(state ? R.drawable.sensor___ic_detected : R.drawable.sensor___ic_not_detected);
			this.text.setText(state ? R.string.local_server_devices_detected : R.string.local_server_devices_not_detected);
		}
	}
}
