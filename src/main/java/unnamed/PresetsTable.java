/*
 * Builds the CREATE TABLE statement for PRESETS: an auto-numbered id, name and params text, and an
 * integer preset type.
 */
package unnamed;

public final class PresetsTable {
    public static String getCreateStatement() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE PRESETS").append(" (presets_id");
        sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT, name");
        sb.append(" TEXT , params");
        sb.append(" TEXT , preset_type");
        sb.append(" INTEGER  )");
        return sb.toString();
    }
}
