package unnamed;

/**
 * Told the preset duration (minutes, as text) tapped in a duration list.
 */
interface PresetTimeListener {
    void onTimeSelected(String time);
}
