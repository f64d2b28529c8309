/*
 * Siren tile that inflates its layout into the given container. Tapping the overlay button flips
 * the siren between on and off. Each tap sends a power command with the new value through the
 * controller, reports "ON" as "true" or "false" to the listener, updates the label and glow view
 * and requests a UI refresh. updateState brings enabled and the views in line with the device's
 * "ON" state. Controller, session and listener come from attach, which must run before the first
 * tap.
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
 * On/off control for a siren.
 */
public final class SirenControl extends Control {
    TextView statusText;
    View glowView;
    /**
     * Holds the last known state. The next tap sends the opposite of this value.
     */
    boolean enabled = false;

    public SirenControl(String i, boolean visible) {
        super(i, visible);
    }

    @Override
    public final void inflate2(final ViewGroup container, Context context) {
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.control_cytavex_siren, null);
        glowView = rootView.findViewById(R.id.glow);
        // Hidden until the siren is reported or switched on.
        glowView.setVisibility(View.GONE);
        statusText = (TextView) rootView.findViewById(R.id.text);
        View glowImage = rootView.findViewById(R.id.glow_img);
        Animation blink = AnimationUtils.loadAnimation(context, R.anim.alarm_glow_blink);
        glowImage.setAnimation(blink);
        rootView.findViewById(R.id.overlay_btn_on).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                enabled = !enabled;
                // The visible flag is passed through as the first argument, and enabled is already
                // the new value.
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
        // Matching ignores case, so "TRUE" turns the siren on. Any other value, or no "ON" key,
        // turns it off.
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
