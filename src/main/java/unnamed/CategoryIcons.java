/*
 * Loads a bundled XML resource of category entries into a name-keyed map of icon, group icon and
 * caption resource ids, then answers lookups by category name. The constructor parses eagerly but
 * does not set the shared instance, so a caller must assign instance before getInstance is used,
 * otherwise it throws. Parse failures are printed and leave whatever entries were read before the
 * error, so later lookups for the missing names throw.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.cytavex.android.smarthome.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class CategoryIcons {
	public static CategoryIcons instance;
	
	Map<String, CategoryInfo> categories = new HashMap<String, CategoryInfo>();
	
	public CategoryIcons(Context context) {
		XmlResourceParser parser = null;
		try {
			parser = context.getResources().getXml(R.xml.local_categories);
			parseCategories(parser);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (parser != null)
				parser.close();
		}
	}

	/**
	 * Walks pull-parser events up to END_DOCUMENT, handling only start tags named category; other
	 * elements and text are skipped. A missing resource attribute stores -1, and a repeated name
	 * replaces the earlier entry.
	 */
	private void parseCategories(XmlResourceParser keys) throws IOException, XmlPullParserException {
		int event = keys.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG)
				if(keys.getName().equals("category")) {
					String name = keys.getAttributeValue(null, "name");
					int icon = keys.getAttributeResourceValue(null, "icon", -1);
					int group_icon = keys.getAttributeResourceValue(null, "group_icon", -1);
					int caption = keys.getAttributeResourceValue(null, "caption", -1);
						
					CategoryInfo categoryInfo = new CategoryInfo();
					categoryInfo.icon = icon;
					categoryInfo.caption = caption;
					categoryInfo.groupIcon = group_icon;
					
					categories.put(name, categoryInfo);
				}
			event = keys.next();
		}
	}
	
	public static CategoryIcons getInstance() {
		if(instance == null)
			throw new RuntimeException("Catgories not initialized");
		return instance;
	}
	
	/**
	 * The three getters throw RuntimeException for unknown names rather than returning a default,
	 * so callers must pass names present in the resource.
	 */
	public final int getGroupIcon(String category) {
		if(!categories.containsKey(category))
			throw new RuntimeException("no icon for category = " + category);
		
		return categories.get(category).groupIcon;
	}

	public final int getIcon(String category) {
		if(!categories.containsKey(category))
			throw new RuntimeException("no icon for category = " + category);
		
		return categories.get(category).icon;
	}

	public final int getCaption(String category) {
		if(!categories.containsKey(category))
			throw new RuntimeException("no caption for category = " + category);
		
		return categories.get(category).caption;
	}
}
