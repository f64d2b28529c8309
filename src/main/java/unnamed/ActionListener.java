/*
 * Callbacks for the two clicks on an action row: remove the action, or open it.
 */
package unnamed;

public interface ActionListener {
    void onRemoveClick(final String actionId);

    void onItemClick(final String actionId, final boolean linked, final String deviceId);
}
