/*
 * Loads state type definitions from the state type XML resource once and answers lookups by key.
 * init must run before getInstance, which throws until then; each init call builds a new instance.
 * If reading throws, the exception is only printed and stateTypes is left null.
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

public final class StateTypeRegistry {
	private static StateTypeRegistry instance = null;
	private List<TypeDefinition> stateTypes;

	public static void init(final Context context) {
		instance = new StateTypeRegistry(context);
	}

	public static StateTypeRegistry getInstance() {
		if (instance == null) {
			throw new RuntimeException("Action types not initialized");
		}
		return instance;
	}

	private StateTypeRegistry(final Context context) {
		try {
			final XmlResourceParser parser = context.getResources().getXml(R.xml.state_type);
			try {
				// Uses the same parser helper as the other registries, with "stateType" as the
				// name string.
				stateTypes = TypeXmlParser.parseTypes(parser, "stateType");
			} finally {
				// Closing happens in the finally, so the parser is released even when parsing
				// throws.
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

	public final TypeDefinition findStateType(final String typeName) {
		for (final TypeDefinition activityType : stateTypes) {
			// TextUtils.equals also matches two nulls. The first entry in list order wins, and
			// null is returned when none match.
			if (TextUtils.equals(activityType.key, typeName)) {
				return activityType;
			}
		}
		return null;
	}
}
