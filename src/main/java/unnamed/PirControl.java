/*
 * Shows a motion sensor's alarm state and battery from reported state, sending no commands. The
 * "alarm" entry picks one of four looks: motion detected with the glow, tampered with a dimmed
 * icon, monitoring, or no data when the key is absent. The battery entries choose among a
 * low-battery icon, a warning level view and a normal level view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;

import java.util.Map;

public final class PirControl extends Control
{
	private View glow;

	private TextView titleText;

	private View icon;

	private View lowBattery;

	private View warnBatteryView;

	private TextView warnBatteryText;

	private View normBatteryView;

	private TextView normBatteryText;

	public PirControl(String sessionId, boolean impl)
	{
		super(sessionId, impl);
	}

	@Override
	public final void inflate2(ViewGroup rootView, Context service)
	{
		final View mainContainer = LayoutInflater.from(service).inflate(R.layout.control_cytavex_pir, null);
		this.glow = mainContainer.findViewById(R.id.glow);
		// The glow starts hidden so nothing blinks before the first state arrives.
		this.glow.setVisibility(View.GONE);
		this.titleText = (TextView) mainContainer.findViewById(R.id.text);

		this.lowBattery = mainContainer.findViewById(R.id.low_battery);
		this.normBatteryView = mainContainer.findViewById(R.id.battery_level_norm);
		this.warnBatteryView = mainContainer.findViewById(R.id.battery_level_warn);
		this.normBatteryText = (TextView) mainContainer.findViewById(R.id.txt_battery_level_norm);
		this.warnBatteryText = (TextView) mainContainer.findViewById(R.id.txt_battery_level_warn);

		this.icon = mainContainer.findViewById(R.id.icon);

		this.glow.setAnimation(AnimationUtils.loadAnimation(service, R.anim.alarm_glow_blink));

		rootView.addView(mainContainer);
	}

	@Override
	public final void updateState(Map<String, String> stateInfo)
	{
		if (stateInfo.containsKey("alarm"))
		{
			String alarmState = stateInfo.get("alarm");
			// Compared as text, so "8" matches, but "08" or "8.0" do not and fall through to
			// monitoring.
			if (Long.toString(8L).equals(alarmState)) // detected
			{
				this.glow.setVisibility(View.VISIBLE);
				this.icon.setAlpha(1.0F);
				this.titleText.setText(R.string.state_alarm_motion_detected);

            }
            else if (Long.toString(3L).equals(alarmState))  // tampered
			{
				this.glow.setVisibility(View.GONE);
				// Half alpha dims the icon, marking tampering apart from the other states.
				this.icon.setAlpha(0.5F);
				this.titleText.setText(R.string.state_alarm_tampered);
            }
            else
			{
				// Any other alarm value, including an empty one, shows monitoring.
				this.glow.setVisibility(View.GONE);
				this.icon.setAlpha(1.0F);
				this.titleText.setText(R.string.state_alarm_monitoring);
			}
        }
        else
		{
			// Unlike the door control, a missing key resets the display to no data instead of
			// keeping the last state.
			this.glow.setVisibility(View.GONE);
			this.icon.setAlpha(1.0F);
			this.titleText.setText(R.string.state_alarm_no_data);
        }

        if (stateInfo.containsKey("battery_low"))
		{
			// Only lowercase "false" counts as a healthy battery; anything else shows the
			// low-battery icon and hides the level views.
			if ("false".equals(stateInfo.get("battery_low")))
			{
				this.lowBattery.setVisibility(View.GONE);

				if (stateInfo.containsKey("battery_level"))
				{
					try
					{
						int res = Integer.parseInt(stateInfo.get("battery_level"), 10);
						// Levels under 10 go to the warning view, so "9" shows "9%", and "10" and
						// above use the normal view. A non-numeric level is ignored, and the views
						// keep their earlier state.
						if (res < 10)
						{
							this.warnBatteryView.setVisibility(View.VISIBLE);
							this.normBatteryView.setVisibility(View.GONE);

							this.warnBatteryText.setText(res + "%");
                        }
                        else
						{
							this.warnBatteryView.setVisibility(View.GONE);
							this.normBatteryView.setVisibility(View.VISIBLE);

							this.normBatteryText.setText(res + "%");
                        }
                    }
                    catch (Exception ignore)
					{
					}
                }
            }
            else
			{
				this.lowBattery.setVisibility(View.VISIBLE);
				this.normBatteryView.setVisibility(View.GONE);
				this.warnBatteryView.setVisibility(View.GONE);
			}
		}
        else
		{
			// With no battery data, every battery view is hidden.
			this.lowBattery.setVisibility(View.GONE);
			this.normBatteryView.setVisibility(View.GONE);
			this.warnBatteryView.setVisibility(View.GONE);
		}
	}
}
