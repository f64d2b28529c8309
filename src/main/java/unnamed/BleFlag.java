/*
 * Three named flags with no data or behaviour of their own.
 */
package unnamed;

public enum BleFlag {
	CONNECTION_HOLD,
	SCAN_SKIP,
	FORCE_UPDATES,
	;
	
}
