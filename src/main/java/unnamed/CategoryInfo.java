/*
 * Holds the resource ids for one category, with -1 where the XML attribute was absent.
 */
package unnamed;

public final class CategoryInfo {
	int icon;
	int caption;
	int groupIcon;
}
