/*
 * Tile for one weather-station reading, chosen by the UIControl's parameter name: temperature,
 * pressure or humidity. inflate2 inflates the layout, sets the matching label and icon and adds
 * the view to the container. updateState then shows the reading with a unit suffix, or hides the
 * tile when the reading is missing. It depends on inflate2 having set container and valueText
 * first. Tapping the graph area builds an argument map and shows GraphFragment as an overlay
 * through the host session, but only when graphs contains an entry whose state key matches the
 * parameter. In local mode, an extra flag is added to that map.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.control.UIControl;
import com.cytavex.android.smarthome.data.control.UIControlSettingType;
import com.cytavex.android.smarthome.data.control.UIGraphInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WeatherControl extends Control {
    /**
     * Its parameter name picks the label, the icon, the unit suffix and the graph series.
     */
    UIControl control;
    List<UIGraphInfo> graphs;
    private TextView valueText;

    /**
     * This is the inflated root of this tile, not the parent passed to inflate2. updateState shows
     * or hides it.
     */
    private View container;

    public WeatherControl(String i, boolean visible, UIControl cm, List<UIGraphInfo> graphs) {
        super(i, visible);
        this.control = cm;
        this.graphs = graphs;
    }

    private View.OnClickListener graphClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            Map<String, String> args = new HashMap<String, String>();
            args.put("deviceId", deviceId);
            boolean gr_added = false;
            if (control.getParameterName().equals("pressure")) {

                // Every matching graph entry writes the same two keys, so duplicates leave one
                // state type and colour in the map.
                for (UIGraphInfo g : graphs) {
                    if (TextUtils.equals(g.getStateKey(), UIControlSettingType.pressure.name())) {
                        args.put("gr_state_type", UIControlSettingType.pressure.name());
                        args.put("gr_color", "#a1b03c");
                        gr_added = true;
                    }
                }
            }
            if (control.getParameterName().equals("temperature")) {
                for (UIGraphInfo g : graphs) {
                    if (TextUtils.equals(g.getStateKey(), UIControlSettingType.temperature.name())) {
                        args.put("gr_state_type", UIControlSettingType.temperature.name());
                        args.put("gr_color", "#d70333");
                        gr_added = true;
                    }
                }
            }
            if (control.getParameterName().equals("humidity")) {
                for (UIGraphInfo g : graphs) {
                    if (TextUtils.equals(g.getStateKey(), UIControlSettingType.humidity.name())) {
                        args.put("gr_state_type", UIControlSettingType.humidity.name());
                        args.put("gr_color", "#3287cb");
                        gr_added = true;
                    }
                }
            }
            // If no graph entry matched the parameter, nothing opens.
            if (gr_added) {
                if (listener.isLocalMode()) {
                    // In local mode, the map gets one more entry whose key and value are the same
                    // string.
                    args.put("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.SIMPLE_GRAPH", "com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.SIMPLE_GRAPH");
                }

                FragmentRequest request = new FragmentRequest(GraphFragment.class, args);
                // The request names GraphFragment and carries the args map, which includes the
                // device id, state type and colour.
                session.showOverlay(request, false);
            }
        }
    };

    @Override
    public final void inflate2(ViewGroup container, Context context) {

        View rootView = LayoutInflater.from(context).inflate(
                R.layout.control_weather, null);

        this.container = rootView;

        rootView.findViewById(R.id.weather_graph).setOnClickListener(graphClickListener);

        valueText = (TextView) rootView.findViewById(R.id.weather_value);

        // If the name matches none of the three, the layout's default label and icon stay in
        // place.
        if ("temperature".equalsIgnoreCase(control.getParameterName())) {

            ((TextView) rootView.findViewById(R.id.weather_name)).setText(R.string.temperature);
            ((ImageView) rootView.findViewById(R.id.weather_icon)).setImageResource(R.drawable.weather_station___ic_temperature);
        }

        if ("pressure".equalsIgnoreCase(control.getParameterName())) {

            ((TextView) rootView.findViewById(R.id.weather_name)).setText(R.string.pressure);
            ((ImageView) rootView.findViewById(R.id.weather_icon)).setImageResource(R.drawable.weather_station___ic_pressure);
        }

        if ("humidity".equalsIgnoreCase(control.getParameterName())) {

            ((TextView) rootView.findViewById(R.id.weather_name)).setText(R.string.humidity);
            ((ImageView) rootView.findViewById(R.id.weather_icon)).setImageResource(R.drawable.weather_station___ic_humidity);
        }


        container.addView(rootView);
    }

    @Override
    public final void updateState(Map<String, String> m) {

        // Starts empty, so a missing reading also clears the text.
        String temp = "";
        if (m.containsKey(control.getParameterName())) {

            container.setVisibility(View.VISIBLE);
            temp = m.get(control.getParameterName());

            if ("temperature".equalsIgnoreCase(control.getParameterName())) {

                // The unit follows AppSettings at the moment of the update; for example, "21.5"
                // with CELSIUS becomes "21.5 °C".
                temp += (AppSettings.temperatureUnit == TemperatureUnit.CELSIUS ?
                        " \u00B0C" : " \u00B0F");

            }

            if ("pressure".equalsIgnoreCase(control.getParameterName())) {

                // PASCAL gives " hPa" and any other unit gives " mm Hg"; for example, "1013"
                // becomes "1013 hPa".
                temp += AppSettings.pressureUnit == PressureUnit.PASCAL ? " hPa" : " mm Hg";

            }

            if ("humidity".equalsIgnoreCase(control.getParameterName())) {

                temp += " %";

            }

        } else {

            // The tile is hidden when the state map has no key for this parameter.
            container.setVisibility(View.GONE);
        }

        valueText.setText(temp);

    }
}
