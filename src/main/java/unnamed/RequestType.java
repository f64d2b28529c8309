/*
 * Kinds of device request; the DeviceRequest factories set them, and driver planning switches on
 * them.
 */
package unnamed;

public enum RequestType {
	INVOKE,
	INIT,
	LOCK,
	UNLOCK,
	UPDATE_PIN,
	GET_STATE, 
	LOGIN_WITH_PIN,
    CLEAR_PIN,
	HISTORY, 
    SYNC_ALARMS
}
