/*
 * Shows an on-state overlay with an off button for a plug. The overlay is visible only while the
 * reported "ON" is exactly "true", and its button sends the power-off command through
 * PlugOffClickListener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavex.android.smarthome.R;

import java.util.Map;

public final class PlugControl extends Control
{
	View rootView;

	public PlugControl(String sessionId, boolean impl)
	{
		super(sessionId, impl);
	}

	@Override
	public final void inflate2(ViewGroup rootView, Context service)
	{
		this.rootView = LayoutInflater.from(service).inflate(R.layout.control_plug, null);
		this.rootView.findViewById(R.id.overlay_btn_off).setOnClickListener(new PlugOffClickListener(this));
		rootView.addView(this.rootView);
	}

	@Override
	public final void updateState(Map<String, String> stateInfo)
	{
		if (stateInfo.containsKey("ON"))
		{
			this.rootView.setVisibility(stateInfo.get("ON").equals("true") ? View.VISIBLE : View.GONE);
		}
		else
		{
			// A missing "ON" key also hides the overlay.
			this.rootView.setVisibility(View.GONE);
		}
	}
}
