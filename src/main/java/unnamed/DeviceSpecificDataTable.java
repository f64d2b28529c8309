/*
 * Builds the CREATE TABLE statement for DEVICE_SPECIFIC_DATA, an auto-numbered table of key and
 * value text pairs tagged with a device id.
 */
package unnamed;

public final class DeviceSpecificDataTable {
    public static String getCreateStatement() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("DEVICE_SPECIFIC_DATA");
        sb.append(" (");
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("id_device TEXT, ");
        sb.append("key TEXT, ");
        sb.append("value TEXT");
        sb.append(")");
        return sb.toString();
    }
}
