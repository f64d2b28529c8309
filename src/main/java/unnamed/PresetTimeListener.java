package unnamed;

/**
 * Receives the preset duration (minutes, as text) picked on PresetTimePage.
 */
public interface PresetTimeListener {
    void onTimeSelected(String time);
}
