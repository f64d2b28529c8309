/*
 * Maps an ErrorCode to a user-facing message, read from ErrorStrings resources through the
 * application context. Ten codes each get their own message, and any other value falls through to
 * the unknown-error text. The application context must be available when this is called.
 */
package unnamed;

import android.content.Context;

import com.cytavex.android.smarthome.Application;
import com.cytavex.android.smarthome.data.provider.ErrorCode;

public final class ErrorMessages {
    public static String describeError(ErrorCode errorCode) {
        Context context = Application.getAppContext();
        String msg;
        // A null errorCode throws NullPointerException here, because a switch on an enum reads its
        // ordinal.
        switch (errorCode) {
            case ACCESS_DENIED:
                msg = context.getString(ErrorStrings.accessDenied);
                break;
            case CANT_RELOGIN:
                msg = context.getString(ErrorStrings.cantRelogin);
                break;
            case CONNECTION_ERROR:
                msg = context.getString(ErrorStrings.connectionError);
                break;
            case LOCATION_IS_OFFLINE:
                msg = context.getString(ErrorStrings.locationIsOffline);
                break;
            case NO_BLUETOOTH:
                msg = context.getString(ErrorStrings.noBluetooth);
                break;
            case NO_INTERNET:
                msg = context.getString(ErrorStrings.noInternet);
                break;
            case RELOGIN_DOESNT_HELP:
                msg = context.getString(ErrorStrings.reloginDoesntHelp);
                break;
            case WRONG_ADDRESS:
                msg = context.getString(ErrorStrings.wrongAddress);
                break;
            case WRONG_JSON_SYNTAX:
                msg = context.getString(ErrorStrings.wrongJsonSyntax);
                break;
            case WRONG_PARAMS:
                msg = context.getString(ErrorStrings.wrongParams);
                break;
            // Codes without their own case, such as UNKNOWN or WRONG_NAME_PASS, land here.
            default:
                msg = context.getString(ErrorStrings.unknownError);
        }
        return msg;
    }
}
