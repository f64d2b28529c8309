/*
 * Integer constants for the edit fragment's mode: normal, or renaming a template.
 */
package unnamed;

final class EditState {
	public static final int STATE_NORMAL = 0x01;
	public static final int STATE_RENAMING = 0x02;

	private static final int[] STATE_VALUES = new int[]{
			STATE_NORMAL,
			STATE_RENAMING
	};

	protected EditState() { }
}
