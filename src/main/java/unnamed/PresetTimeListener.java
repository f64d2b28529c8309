package unnamed;

/**
 * Told the preset duration (minutes) picked on the preset time page.
 */
public interface PresetTimeListener {
    void onTimeSelected(String time);
}
