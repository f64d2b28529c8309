/*
 * The kinds of expiry a TimedEntry can record.
 */
package unnamed;

public enum ExpiryType {
	PERMANENT, TIMED, REALTIME
}
