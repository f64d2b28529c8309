/*
 * Combines color picker items parsed from an XML resource with user colors saved in the "COLOR"
 * shared preferences. Saved colors are stored as a count plus two string keys per index, and are
 * read in index order into colors. If the XML step throws, the preferences are never read and
 * colors stays empty.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Color;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public final class ColorPickerRegistry {
	private static ColorPickerRegistry instance = null;

	private final List<Color> colors;
	private List<ColorPickerItem> colorPickerItems;
	/**
	 * The Context passed at construction, kept for later use.
	 */
	Context context;

	private ColorPickerRegistry(final Context context) {
		this.colors = new LinkedList<Color>();
		this.context = context;
		try {
			final XmlResourceParser parser = context.getResources().getXml(R.xml.color_picker);
			try {
				colorPickerItems = TypeXmlParser.parseColorItems(parser, "colorPicker");
			} finally {
				parser.close();
			}

			SharedPreferences prefs = context.getSharedPreferences("COLOR", Context.MODE_PRIVATE);

			// With no COUNT key the count is 0, so the loop does not run.
			final int count = prefs.getInt("COUNT", 0);

			for (int i = 0; i < count; i++) {
				// For index i the keys are "COLOR_" + i + "NAME" and "COLOR_" + i + "BR"; for
				// example, index 2 reads COLOR_2NAME and COLOR_2BR. A missing key yields an empty
				// string.
				colors.add(
						new Color(prefs.getString("COLOR_" + i + "NAME", ""),
								prefs.getString("COLOR_" + i + "BR", ""))
				);
			}
		} catch (final Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (final XmlPullParserException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	public static void init(final Context context) {
		instance = new ColorPickerRegistry(context);
	}
}
