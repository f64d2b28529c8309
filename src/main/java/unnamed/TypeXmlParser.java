package unnamed;

import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the type and colour lists of the xml resources, one item per start tag of the given name.
 */
public final class TypeXmlParser {

	/**
	 * Reads {@code <tag key=".." caption="@string/.."/>} items; a missing caption becomes -1.
	 */
	static List<TypeDefinition> parseTypes(final XmlResourceParser parser, final String tagName)
			throws IOException, XmlPullParserException {
		final List<TypeDefinition> result = new ArrayList<TypeDefinition>();
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && tagName.equals(parser.getName())) {
				result.add(new TypeDefinition(parser.getAttributeValue(null, "key"),
						parser.getAttributeResourceValue(null, "caption", -1)));
			}
		}
		return result;
	}

	/**
	 * Reads {@code <tag label=".." value=".."/>} items.
	 */
	static List<ColorPickerItem> parseColorItems(final XmlResourceParser parser, final String tagName)
			throws IOException, XmlPullParserException {
		final List<ColorPickerItem> result = new ArrayList<ColorPickerItem>();
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && tagName.equals(parser.getName())) {
				result.add(new ColorPickerItem(parser.getAttributeValue(null, "label"),
						parser.getAttributeValue(null, "value")));
			}
		}
		return result;
	}
}
