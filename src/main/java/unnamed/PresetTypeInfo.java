/*
 * Caption resource id for one preset type, or -1 when the XML omitted it.
 */
package unnamed;

public final class PresetTypeInfo {
	int caption;
}
