/*
 * Builds the SQL for NOTIFICATION_SETTINGS, a table whose only column is a unique device id.
 */
package unnamed;

public final class NotificationSettingsTable {
    public static String getCreateStatement() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE NOTIFICATION_SETTINGS").append(" (");
        sb.append("id_device TEXT PRIMARY KEY").append(")");
        return sb.toString();
    }
}
