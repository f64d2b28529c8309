/*
 * Base class for triggers bound to a performer id. setParams stores a copy of the map, so later
 * changes to the caller's map don't show here, and a null map throws.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public abstract class StateTrigger {
    public final String performerId;
    protected Map<String, String> params;

    public StateTrigger(String performerId) {
        this.performerId = performerId;
    }

    public final void setParams(Map<String, String> params) {
        this.params = new HashMap<>(params);
    }
}
