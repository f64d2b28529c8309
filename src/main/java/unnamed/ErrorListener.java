package unnamed;

import com.cytavex.android.smarthome.data.provider.ErrorCode;

/**
 * Обработчик событий ошибки приложения
 */
public interface ErrorListener {
   /**
    * Called through the listener set with Connector.setListener.
    */
   public void onError(ErrorCode errorCode);
}
