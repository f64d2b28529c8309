/*
 * Reads the bundled preset-type XML into a map from type name to caption resource id and answers
 * caption lookups for PresetType values. The constructor does not set instance, so getInstance
 * throws until a caller assigns it. Parse errors are printed and leave a partial map.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.PresetType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class PresetTypeCaptions {
	public static PresetTypeCaptions instance;
	
	Map<String, PresetTypeInfo> captions = new HashMap<String, PresetTypeInfo>();
	
	public PresetTypeCaptions(Context context) {
		XmlResourceParser parser = null;
		try {
			parser = context.getResources().getXml(R.xml.local_preset_types);
			parseTypes(parser);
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
	 * Only presetType start tags are read. A missing caption stores -1, and a repeated name
	 * overwrites the earlier entry.
	 */
	private void parseTypes(XmlResourceParser keys) throws IOException, XmlPullParserException {
		int event = keys.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG)
				if(keys.getName().equals("presetType")) {
					String name = keys.getAttributeValue(null, "name");
					int caption = keys.getAttributeResourceValue(null, "caption", -1);
										
					PresetTypeInfo categoryInfo = new PresetTypeInfo();
					categoryInfo.caption = caption;
					
					captions.put(name, categoryInfo);
				}
			event = keys.next();
		}
	}
	
	public static PresetTypeCaptions getInstance() {
		if(instance == null)
			throw new RuntimeException("PresetTypes not initialized");
		return instance;
	}
	
	/**
	 * Looks up by the enum constant's name, so the XML name attribute must match it exactly, case
	 * included; an absent name throws.
	 */
	public final int getCaption(PresetType presetType) {
		if(!captions.containsKey(presetType.name()))
			throw new RuntimeException("no caption for PresetType = " + presetType.name());
		
		return captions.get(presetType.name()).caption;
	}
}
