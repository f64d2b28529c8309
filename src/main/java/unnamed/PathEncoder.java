package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes ids, JSON objects and the login token for one path segment of a server URL. The
 * encoding is reversible: the server decodes each segment back to the original text.
 */
public final class PathEncoder {

    private PathEncoder() {
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
