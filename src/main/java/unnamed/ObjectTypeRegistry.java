/*
 * Loads object type definitions from the object type XML resource into objectTypes once; callers
 * read the public list directly. init must come before getInstance, which throws until then, and
 * each init call rebuilds the instance. A resource or parse failure is printed and leaves
 * objectTypes null.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.cytavex.android.smarthome.R;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public final class ObjectTypeRegistry {
	private static ObjectTypeRegistry instance = null;
	/**
	 * Public and reassignable. It is null if loading threw.
	 */
	public List<TypeDefinition> objectTypes;

	public static void init(final Context context) {
		instance = new ObjectTypeRegistry(context);
	}

	public static ObjectTypeRegistry getInstance() {
		if (instance == null) {
			throw new RuntimeException("Object type not initialized");
		}
		return instance;
	}

	private ObjectTypeRegistry(final Context context) {
		try {
			final XmlResourceParser parser = context.getResources().getXml(R.xml.object_type);
			try {
				objectTypes = TypeXmlParser.parseTypes(parser, "objectType");
			} finally {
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


}
