/*
 * Immutable record of one category's name and resource ids, built by CategoryRegistry from the
 * attributes of one XML element.
 */
package unnamed;

/**
 * Simple class that retains a category info
 */
public final class CategoryInfo2 {
	final String name;

	final int caption;

	final int slidingMenuIcon;

	final int listIcon;

	final int gradient;
	final int gradientCircle;
	final int listGroupIcon;

	public CategoryInfo2(final String name, final int caption, final int slidingMenuIcon,
						 final int listIcon, final int gradient, final int gradientCircle, final int listGroupIcon) {
		this.name = name;
		this.caption = caption;
		this.slidingMenuIcon = slidingMenuIcon;
		this.listIcon = listIcon;
		this.gradient = gradient;
		this.gradientCircle = gradientCircle;
		// A listGroupIcon of 0 stands for an absent attribute, because CategoryRegistry defaults
		// it to 0. For example, listIcon 42 with listGroupIcon 0 stores 42, while listGroupIcon 7
		// stores 7.
		if (listGroupIcon != 0) this.listGroupIcon = listGroupIcon;
		else this.listGroupIcon = listIcon;
	}
}
