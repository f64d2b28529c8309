package unnamed;

import java.util.Map;

// Interface to pass the events from controls
public interface ControlListener {
    /**
     * Controller requests UI refresh.
     */
    void onRefresh();

    /**
     * Controller requests to record value change.
     */
    void onValueChanged(String control, String value);

    /**
     * Controller notifies that states were loaded
     */
    void onStatesLoaded(Map<String, String> states);

    /**
     * When true, WeatherControl adds an extra flag entry to the graph request.
     */
    boolean isLocalMode();
}
