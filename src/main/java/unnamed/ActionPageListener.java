package unnamed;

/**
 * Told which row of the action view was tapped.
 */
public interface ActionPageListener {
    /**
     * @param itemType an ItemType constant
     */
    void onPageSelected(int itemType);
}
