package unnamed;

/**
 * Told the preset duration, in minutes, picked in the duration picker.
 */
public interface DurationSelectListener {
    void onDurationSelected(int minutes);
}
