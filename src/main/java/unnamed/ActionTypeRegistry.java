/*
 * Loads action type definitions from an XML resource once and answers lookups by key. init must
 * run before getInstance, which throws until then; each init call builds and stores a new
 * instance. If reading the resource throws, the exception is only printed and actionTypes is left
 * null.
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

public final class ActionTypeRegistry {

	private static ActionTypeRegistry instance = null;
	private List<TypeDefinition> actionTypes;

	public static void init(final Context context) {
		instance = new ActionTypeRegistry(context);
	}

	public static ActionTypeRegistry getInstance() {
		if (instance == null) {
			throw new RuntimeException("Action types not initialized");
		}
		return instance;
	}

	private ActionTypeRegistry(final Context context) {
		try {
			final XmlResourceParser parser = context.getResources().getXml(R.xml.action_type);
			try {
				// The same parser helper fills the state, trigger and object registries, each with
				// its own name string.
				actionTypes = TypeXmlParser.parseTypes(parser, "actionType");
			} finally {
				// The finally closes the parser even when parsing throws, before the outer catch
				// blocks run.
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

	public final TypeDefinition findActionType(final String typeName) {
		for (final TypeDefinition activityType : actionTypes) {
			// TextUtils.equals treats two nulls as equal, so a null typeName matches an entry
			// whose key is null. The first match in list order wins, and null is returned when
			// nothing matches.
			if (TextUtils.equals(activityType.key, typeName)) {
				return activityType;
			}
		}
		return null;
	}
}
