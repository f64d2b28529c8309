/*
 * Loads trigger type definitions from the trigger types XML resource once and answers lookups by
 * key. init must run before getInstance, which throws until then; each init call replaces the
 * instance. A resource or parse failure is printed, and triggerTypes is left null.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.cytavex.android.smarthome.R;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public final class TriggerTypeRegistry {
	private static TriggerTypeRegistry instance = null;
	private List<TypeDefinition> triggerTypes;

	public static void init(final Context context) {
		instance = new TriggerTypeRegistry(context);
	}

	public static TriggerTypeRegistry getInstance() {
		if (instance == null) {
			throw new RuntimeException("Action types not initialized");
		}
		return instance;
	}

	private TriggerTypeRegistry(final Context context) {
		try {
			final XmlResourceParser parser = context.getResources().getXml(R.xml.trigger_types);
			try {
				// Uses the same parser helper as the other registries, with "triggerType" as the
				// name string.
				triggerTypes = TypeXmlParser.parseTypes(parser, "triggerType");
			} finally {
				// The finally closes the parser whether or not parsing throws.
				parser.close();
			}
		} catch (final Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (final XmlPullParserException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	public final TypeDefinition findTriggerType(final String typeName) {
		for (final TypeDefinition activityType : triggerTypes) {
			// TextUtils.equals treats null keys as equal, so a null typeName can match. The first
			// match in list order is returned, and null is returned when none matches.
			if (TextUtils.equals(activityType.key, typeName)) {
				return activityType;
			}
		}
		return null;
	}
}
