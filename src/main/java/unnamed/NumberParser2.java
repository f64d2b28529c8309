/*
 * Parses decimal text written with either a dot or a comma. If every attempt fails, including on
 * null input, it returns 0; for example, "3,5" parses on the second try as 3.5.
 */
package unnamed;

public final class NumberParser2 {
	
	public static double parseLenient(String s) {
		try {
			return Double.parseDouble(s);
		}
		catch (Exception ignored) {
			try {
				return Double.parseDouble(s.replace(",", "."));
			}
			catch (Exception ignored2) {
				try {
					return Double.parseDouble(s.replace(".", ","));
				}
				catch (Exception ignored3) {
					return 0; // for bad input, use zero value
				}
			}
		}
	}
}
