/*
 * Immutable pair of a type key and its caption resource id; the registries' find methods match on
 * key.
 */
package unnamed;

public final class TypeDefinition {
	public final String key;
	public final int caption;

	public TypeDefinition(final String key, final int caption) {
		this.key = key;
		this.caption = caption;
	}
}
