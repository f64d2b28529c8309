package unnamed;

/**
 * The action editor's side of its pages: a page calls it whenever its value changes.
 */
public interface ActionNavigator {
    /**
     * @param advance true when the value was picked from a list, so the editor moves on; false
     *                when the value changed in place
     */
    void onValueChanged(boolean advance);
}
