/*
 * Plug tile that inflates its layout into the given container and switches the plug on or off when
 * the overlay button is tapped. A tap flips enabled, sends a power command through the controller,
 * reports "ON" to the listener, updates the label and glow and asks for a refresh. updateState
 * sets the same view state from device data. attach must be called before any tap, because the
 * click handler uses controller, session and listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;

import java.util.Map;

/**
 * On/off control for a plug.
 */
public final class PlugControl2 extends Control {
    TextView statusText;
    View glowView;
    /**
     * This is the local on/off state. A tap flips it, and updateState overwrites it.
     */
    boolean enabled = false;

    public PlugControl2(String i, boolean visible) {
        super(i, visible);
    }

    @Override
    public final void inflate2(final ViewGroup container, Context context) {
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.control_cytavex_plug, null);
        glowView = rootView.findViewById(R.id.glow);
        // The glow starts hidden and only shows once the plug is on.
        glowView.setVisibility(View.GONE);
        statusText = (TextView) rootView.findViewById(R.id.text);
        View glowImage = rootView.findViewById(R.id.glow_img);
        Animation blink = AnimationUtils.loadAnimation(context, R.anim.alarm_glow_blink);
        glowImage.setAnimation(blink);
        rootView.findViewById(R.id.overlay_btn_on).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                enabled = !enabled;
                // The command carries the new value right away, so the label and glow change
                // before the device confirms.
                controller.runTask(DeviceActionTask.newPowerCommand(visible, controller.getSession(), session.getSession(), session.getActivity(), deviceId, enabled));
                listener.onValueChanged("ON", enabled ? "true" : "false");
                statusText.setText(enabled ? R.string.local_server_devices_enabled : R.string.local_server_devices_disabled);
                glowView.setVisibility(enabled ? View.VISIBLE : View.GONE);
                listener.onRefresh();
            }
        });

        container.addView(rootView);
    }

    @Override
    public final void updateState(Map<String, String> m) {
        // Only an "ON" value equal to "true", ignoring case, counts as on. A missing key, "1" or
        // null gives off.
        if (m.containsKey("ON") && "true".equalsIgnoreCase(m.get("ON"))) {
            statusText.setText(R.string.local_server_devices_enabled);
            glowView.setVisibility(View.VISIBLE);
            enabled = true;
        } else {
            statusText.setText(R.string.local_server_devices_disabled);
            glowView.setVisibility(View.GONE);
            enabled = false;
        }
    }

    @Override
    public final boolean isSwitchable() {
        return true;
    }
}
