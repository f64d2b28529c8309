/*
 * Holds timed entries in a concurrent map of maps keyed by two strings.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TimedEntryRegistry {

	public Map<String, Map<String, TimedEntry>> entries = new ConcurrentHashMap<>();
}
