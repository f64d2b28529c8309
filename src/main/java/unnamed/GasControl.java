/*
 * Shows a gas sensor as alarm or normal from the "ON" entry of reported state. The blinking glow
 * is visible only in alarm, and the control sends no commands.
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

public final class GasControl extends Control
{
    private View glow;

    private TextView titleText;

    public GasControl(String sessionId, boolean impl)
    {
        super(sessionId, impl);
    }

    @Override
    public final void inflate2(ViewGroup rootView, Context service)
    {
        final View mainContainer = LayoutInflater.from(service).inflate(R.layout.control_cytavex_gas, null);
        this.glow = mainContainer.findViewById(R.id.glow);
        this.titleText = (TextView) mainContainer.findViewById(R.id.text);

        // The animation is attached once at inflate time; updateState toggles only the glow's
        // visibility.
        this.glow.setAnimation(AnimationUtils.loadAnimation(service, R.anim.alarm_glow_blink));

        rootView.addView(mainContainer);
    }

    @Override
    public final void updateState(Map<String, String> stateInfo)
    {
        if (stateInfo.containsKey("ON"))
        {
            // "true" in any letter case means alarm and any other value means normal. A missing
            // "ON" key leaves the last shown state in place.
            if ("true".equalsIgnoreCase(stateInfo.get("ON")))
            {
                this.glow.setVisibility(View.VISIBLE);
                this.titleText.setText(R.string.state_alarm_alarm);
            }
            else
            {
                this.glow.setVisibility(View.GONE);
                this.titleText.setText(R.string.state_alarm_normal);
            }
        }
    }
}
