/*
 * Builds the WIDGET table statement. id_widget is a plain INTEGER PRIMARY KEY, and saveWidget
 * supplies its values.
 */
package unnamed;

public final class WidgetTable {
    public static String getCreateStatement() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE WIDGET").append(" (");
        sb.append("id_widget INTEGER PRIMARY KEY,");
        sb.append("widget_type TEXT,");
        sb.append("id_device TEXT").append(")");
        return sb.toString();
    }
}
