/*
 * Holds one color picker entry's label and value strings.
 */
package unnamed;

public final class ColorPickerItem {
	final String label;
	final String value;

	public ColorPickerItem(final String label, final String value) {
		this.label = label;
		this.value = value;
	}
}
