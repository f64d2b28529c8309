/*
 * Maps raw string parameters to the parameters for a given fragment class.
 */
package unnamed;

import java.util.Map;

public interface ParamsMapper {
    Map<String, String> map(Class<? extends TaskFragment> targetClass, Map<String,String> rawParams);
}
