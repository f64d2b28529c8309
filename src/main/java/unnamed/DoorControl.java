/*
 * Shows a door sensor's open or closed state and its battery from reported state only; it sends no
 * commands. The "ON" entry toggles a blinking glow and the title. The battery entries choose among
 * a low-battery icon, a warning level view and a normal level view.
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

public final class DoorControl extends Control
{
    private View glow;

    private TextView titleText;

    private View lowBatteryIcon;

    private View warnBatteryView;

    private TextView warnBatteryText;

    private View normBatteryView;

    private TextView normBatteryText;

    public DoorControl(String sessionId, boolean impl)
    {
        super(sessionId, impl);
    }

    @Override
    public final void inflate2(ViewGroup rootView, Context service)
    {
        final View mainContainer = LayoutInflater.from(service).inflate(R.layout.control_cytavex_door, null);
        this.glow = mainContainer.findViewById(R.id.glow);
        this.titleText = (TextView) mainContainer.findViewById(R.id.text);

        this.lowBatteryIcon = mainContainer.findViewById(R.id.low_battery);
        this.normBatteryView = mainContainer.findViewById(R.id.battery_level_norm);
        this.warnBatteryView = mainContainer.findViewById(R.id.battery_level_warn);

        this.normBatteryText = (TextView) mainContainer.findViewById(R.id.txt_battery_level_norm);
        this.warnBatteryText = (TextView) mainContainer.findViewById(R.id.txt_battery_level_warn);

        // The blink animation is attached once here; updateState only shows or hides the glow view
        // it runs on.
        this.glow.setAnimation(AnimationUtils.loadAnimation(service, R.anim.alarm_glow_blink));

        rootView.addView(mainContainer);
    }

    @Override
    public final void updateState(Map<String, String> stateInfo)
    {
        if (stateInfo.containsKey("ON"))
        {
            // Matched in any letter case; any other value, including null, counts as closed.
            // Without the key, the previous state stays.
            if ("true".equalsIgnoreCase(stateInfo.get("ON")))
            {
                this.glow.setVisibility(View.VISIBLE);
                this.titleText.setText(R.string.state_alarm_open);
            }
            else
            {
                this.glow.setVisibility(View.GONE);
                this.titleText.setText(R.string.state_alarm_closed);
            }
        }

        if (stateInfo.containsKey("battery_low"))
        {
            // Only the exact lowercase "false" means the battery is fine; "False", "true" or
            // anything else goes to the low-battery branch.
            if ("false".equals(stateInfo.get("battery_low")))
            {
                this.lowBatteryIcon.setVisibility(View.GONE);

                // If "battery_level" is absent, the level views keep their earlier visibility and
                // text.
                if (stateInfo.containsKey("battery_level"))
                {
                    // A non-numeric level is ignored, and both level views stay as they were.
                    try
                    {
                        int res = Integer.parseInt(stateInfo.get("battery_level"), 10);
                        // Below 10 uses the warning view: "7" shows "7%" there, while "10" and up
                        // show in the normal view.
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
                // A low battery shows only the icon; both level views are hidden whatever the
                // level is.
                this.lowBatteryIcon.setVisibility(View.VISIBLE);
                this.normBatteryView.setVisibility(View.GONE);
                this.warnBatteryView.setVisibility(View.GONE);
            }
        }
        else
        {
            // With no battery data at all, every battery view is hidden.
            this.lowBatteryIcon.setVisibility(View.GONE);
            this.normBatteryView.setVisibility(View.GONE);
            this.warnBatteryView.setVisibility(View.GONE);
        }
    }
}
