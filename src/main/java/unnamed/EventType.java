/*
 * Kinds of logged event. ZWAVE is routed to its own queue and listeners, and every other kind to
 * the general ones.
 */
package unnamed;

public enum EventType {
	LOGIN, LOGOUT, INVOKE, EDIT, PAIR, UNPAIR, SCAN, DEVICE_EVENT, ZWAVE, TRIGGER
}
