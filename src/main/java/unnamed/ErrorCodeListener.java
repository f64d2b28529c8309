/*
 * Receives ErrorCode values; AccessControlProvider implements it and forwards them.
 */
package unnamed;

import com.cytavex.android.smarthome.data.provider.ErrorCode;

public interface ErrorCodeListener

{

    public abstract void onError(ErrorCode errorcode);
}
