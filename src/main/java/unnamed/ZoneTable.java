/*
 * Builds the SQL for ZONE, which holds named zones with auto-numbered ids, and for ZONEDEVICE,
 * which links device ids to zones.
 */
package unnamed;

public final class ZoneTable {
    public static String getCreateStatement() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ZONE").append(" (");
        sb.append("id_zone INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("name TEXT").append(")");
        return sb.toString();
    }

    public static String getZoneDeviceCreateStatement() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ZONEDEVICE").append(" (");
        sb.append("id_zone_device INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("id_device TEXT").append(",");
        // Deleting a zone deletes its ZONEDEVICE rows, provided foreign keys are switched on for
        // the connection.
        sb.append("id_zone INTEGER, FOREIGN KEY (id_zone) REFERENCES ZONE (id_zone)").append("  ON DELETE CASCADE)");
        return sb.toString();
    }
}
