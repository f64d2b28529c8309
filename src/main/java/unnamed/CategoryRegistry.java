/*
 * Reads category elements from an XML resource into CategoryInfo2 objects and a parallel list of
 * their names, both in document order. init builds the single instance; the lists are filled only
 * during construction. The constructor runs parseCategories first and then copies each name out. A
 * parse or resource failure is printed, and both lists stay null.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.cytavex.android.smarthome.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the categories.xml file into a list of CategoryInfo2 objects and keeps their names.
 */
public final class CategoryRegistry {

	private static CategoryRegistry instance = null;
	private List<String> categoryNames;
	private List<CategoryInfo2> categories;

	private CategoryRegistry(final Context context) {
		// Declared outside the try so the finally can close it. It stays null if getXml throws,
		// hence the null check.
		XmlResourceParser parser = null;
		try {
			parser = context.getResources().getXml(R.xml.categories);
			categories = parseCategories(parser);
			// Built only after parsing succeeds, so index i of categoryNames is the name of
			// categories at index i.
			categoryNames = new ArrayList<String>();
			for (CategoryInfo2 item : categories) {
				categoryNames.add(item.name);
			}
		} catch (final Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (final XmlPullParserException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			if (parser != null) {
				parser.close();
			}
		}
	}

	/**
	 * Parses an XML resource that holds category items
	 */
	private List<CategoryInfo2> parseCategories(final XmlResourceParser parser)
			throws IOException, XmlPullParserException {
		final List<CategoryInfo2> result = new ArrayList<CategoryInfo2>();
		// Walks every event from the current one up to END_DOCUMENT. Only start tags named
		// "category" add an entry; other elements are skipped, but their children are still
		// visited.
		for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
			if (eventType == XmlResourceParser.START_TAG) {
				final String name = parser.getName();
				if (name.equals("category")) {
					// getAttributeValue yields null when the attribute is missing, so a category's
					// name may be null.
					final String categoryName = parser.getAttributeValue(null, "name");
					// Missing resource attributes default to -1, except list_group_icon, which
					// defaults to 0 so that CategoryInfo2 can fall back to the list icon.
					final int caption = parser.getAttributeResourceValue(null, "caption", -1);
					final int slidingMenuIcon = parser.getAttributeResourceValue(null, "sliding_menu_icon", -1);
					final int listIcon = parser.getAttributeResourceValue(null, "list_icon", -1);
					final int listGroupIcon = parser.getAttributeResourceValue(null, "list_group_icon", 0);
					final int gradient = parser.getAttributeResourceValue(null, "gradient", -1);
					final int alphaGradient = parser.getAttributeResourceValue(null, "gradient_circle", -1);

					final CategoryInfo2 categoryInfo
							= new CategoryInfo2(categoryName, caption, slidingMenuIcon, listIcon, gradient,
							alphaGradient, listGroupIcon);

					result.add(categoryInfo);
				}
			}
		}

		return result;
	}

	/**
	 * Replaces any earlier instance and parses the resource again.
	 */
	public static void init(final Context context) {
		instance = new CategoryRegistry(context);
	}
}
