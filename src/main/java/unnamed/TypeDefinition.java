package unnamed;

/**
 * Immutable key-to-int pair; the registries match entries on key with TextUtils.equals.
 */
public final class TypeDefinition {
	public final String key;
	public final int value;

	public TypeDefinition(final String key, final int value) {
		this.key = key;
		this.value = value;
	}
}
