/*
 * Picks showTimeDialog's title; only NOTIFICATION writes a separate interval.
 */
package unnamed;

public enum TimeDialogType {
    REFERSH_FROM_SERVER,
    NOTIFICATION,
    UPDATE_WIDGET
}
