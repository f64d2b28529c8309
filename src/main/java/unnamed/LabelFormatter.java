package unnamed;

/**
 * Turns an axis value into label text; horizontal labels are times, vertical ones readings.
 */
public interface LabelFormatter {
    String formatLabel(double value, boolean isHorisontal);
}
