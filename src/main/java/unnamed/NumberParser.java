/*
 * Parses text to an int leniently. Integer text parses directly, decimal text is truncated toward
 * zero so "3.9" gives 3, and null or unparseable text gives 0.
 */
package unnamed;

public final class NumberParser {
    public static int parseIntSafe(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            try {
                double v = Double.parseDouble(value);
                return (int) v;
            } catch (Exception e1) {
                return 0;
            }
        }
    }
}
