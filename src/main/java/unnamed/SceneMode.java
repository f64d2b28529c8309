/*
 * Integer mode constants that SceneEditFragment uses for its normal and renaming states.
 */
package unnamed;

/**
 * Represents Scene Editor mode.
 */
final class SceneMode {
	public static final int MODE_NORMAL = 1;
	public static final int MODE_RENAME = 2;

	private static final int[] MODES = new int[] { MODE_NORMAL, MODE_RENAME };

	protected SceneMode() {
	}
}
