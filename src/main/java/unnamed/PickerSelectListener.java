package unnamed;

/**
 * Receives the value a CyclicPicker shows when clicking has stopped.
 */
public interface PickerSelectListener {
    void onValueSelected(String value);
}
