package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Names the fragment class to show and the string parameters it receives.
 */
public final class FragmentRequest {
    public final Map<String, String> params = new HashMap<>();
    public final Class<? extends TaskFragment> targetClass;
    public Map<String,String> extras = new HashMap<>();

    public FragmentRequest(final Class<? extends TaskFragment> clazz) {
        targetClass = clazz;
    }
    /**
     * The entries of p are copied, so later changes to p do not reach this request. A null p
     * throws NullPointerException.
     */
    public FragmentRequest(final Class<? extends TaskFragment> clazz, final Map<String, String> p) {
        this.params.putAll(p);
        this.targetClass = clazz;
    }
}
