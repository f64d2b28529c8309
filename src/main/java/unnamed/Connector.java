/*
 * Defines the common base for a backend connection. A static factory picks the subclass from a
 * ConnectionType. Each subclass reports its login state, connects and disconnects, lists the
 * actions it supports for a device category, and exposes its data stores. Errors go to the
 * ErrorListener set through setListener, and the public busy flag is shared state that subclasses
 * and callers read and write directly.
 */
package unnamed;

import android.content.Context;

import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.DeviceCategory;

import java.util.EnumSet;

public abstract class Connector {
   /**
    * Returns null for BLE_AND_ZWAVE_SERVER and for any other kind not listed, so callers must
    * check the result; a null type throws NullPointerException from the switch.
    */
   public static Connector create(ConnectionType type){
      switch (type){
         case ACCESS_CONTROL_SERVER: return new AccessControlProvider();
         case BLE: return new BleBackend();
         default: return null;
      }
   }

   /**
    * Defaults to 1, and subclasses may override it.
    */
   public int getApiVersion(){
      return 1;
   }

   public String getLabel(){
      return null;
   }

   public ErrorListener listener;
   /**
    * Declared final so that every subclass stores the listener in the same public field.
    */
   public final void setListener(ErrorListener listener) {
      this.listener = listener;
   }
   public boolean busy=false;

   public void clearCache(){}

   public abstract EnumSet<ActionType> getSupportedActions(DeviceCategory category);
   /**
    * This three-argument overload does nothing unless it is overridden; the abstract five-argument
    * form adds a password and a callback to run on success.
    */
   public void connect(Context context, String server, String user) { }
   public abstract void connect(Context context, String server, String user, String pass, Runnable onSuccess);

   public abstract boolean isLoggedIn();

   public abstract void disconnect();

   public abstract LocationStore getLocationRepository();
   public abstract LinkedActionStore getDeviceRepository();
   public abstract DeviceStateStore getDeviceStateRepository();
   public abstract SceneStore getSceneRepository();

   public abstract SceneTemplateStore getSceneTemplateRepository();
   public abstract ZoneStore getZoneRepository();
   public abstract ConnectionType getProviderType();
   public abstract FavoriteStore getFavoriteRepository();
   public abstract UserStore getUserRepository();
   public abstract RoleStore getRoleRepository();
   public abstract RuleStore getRuleRepository();
   public abstract PermissionChecker getAccessPolicy();
   public abstract DeviceGroupStore getGroupRepository();
   public abstract PresetRepository2 getPresetRepository();
}
