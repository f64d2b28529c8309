package unnamed;

import com.cytavex.android.smarthome.R;

/**
 * Resource ids the server layer reads.
 */
public final class ResourceIds {

    /** Address of the cloud server, ending with a slash. */
    public static final int SERVER_URL = R.string.server_url;

    private ResourceIds() {
    }
}
