/*
 * Loads type definitions from the admin action type XML resource into objectTypes, which callers
 * read directly because no lookup method is given. init must come before getInstance, which throws
 * until then. It passes "actionType" as the name string, the same one ActionTypeRegistry uses,
 * while reading a different resource.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.cytavex.android.smarthome.R;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public final class AdminObjectTypeRegistry {
	private static AdminObjectTypeRegistry instance = null;
	/**
	 * Public and reassignable. It stays null when loading throws.
	 */
	public List<TypeDefinition> objectTypes;

	public static void init(final Context context) {
		instance = new AdminObjectTypeRegistry(context);
	}

	public static AdminObjectTypeRegistry getInstance() {
		if (instance == null) {
			throw new RuntimeException("Object type not initialized");
		}
		return instance;
	}

	private AdminObjectTypeRegistry(final Context context) {
		try {
			final XmlResourceParser parser = context.getResources().getXml(R.xml.admin_action_type);
			try {
				objectTypes = TypeXmlParser.parseTypes(parser, "actionType");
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
