/*
 * Holds the string resource ids of the error messages as package-private constants, one per kind
 * of error, so callers in the package refer to them by short names.
 */
package unnamed;

import com.cytavex.android.smarthome.R;

/**
 * String resources of the messages ErrorMessages shows for each error code.
 */
final class ErrorStrings {
    static final int accessDenied = R.string.error_access_denied;
    static final int cantRelogin = R.string.error_cant_relogin;
    /**
     * Unlike the other constants, this one points at a resource name without the error_ prefix.
     */
    static final int connectionError = R.string.connection_error;
    static final int locationIsOffline = R.string.error_location_is_offline;
    static final int noBluetooth = R.string.error_no_bluetooth;
    static final int noInternet = R.string.error_no_internet;
    static final int reloginDoesntHelp = R.string.error_relogin_doesnt_help;
    static final int unknownError = R.string.error_unknown;
    static final int wrongAddress = R.string.error_wrong_address;
    static final int wrongJsonSyntax = R.string.error_wrong_json_syntax;
    static final int wrongParams = R.string.error_wrong_params;
}
