package unnamed;

/**
 * A time span the history graph can show, with the date pattern of its axis labels.
 */
final class GraphPeriod {
    final int id;
    final long durationMs;
    final String datePattern;

    GraphPeriod(int id, long durationMs, String datePattern) {
        this.id = id;
        this.durationMs = durationMs;
        this.datePattern = datePattern;
    }
}
