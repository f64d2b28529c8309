/*
 * Builds the SQL creating LOG: auto-numbered rows holding an object id, name-value text, and
 * integer event time and type.
 */
package unnamed;

public final class LogTable {
    public static String getCreateStatement() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE LOG").append(" (log_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, object_id");
        sb.append(" TEXT , p_name_value").append(" TEXT , event_time");
        sb.append(" INTEGER , event_type").append(" INTEGER )");
        return sb.toString();
    }
}
