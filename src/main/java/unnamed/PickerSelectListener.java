package unnamed;

/**
 * Told the value of the item a cyclic picker settled on.
 */
public interface PickerSelectListener {
    void onValueSelected(String value);
}
