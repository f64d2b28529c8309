/*
 * Looks up scenes, devices and scene templates by identifier using a linear scan, and returns the
 * first match or null when nothing matches.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.Scene;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class EntityFinder {

   /**
    * Set iteration order depends on the implementation, so if two scenes share an ID, which one is
    * returned is not fixed.
    */
   public static Scene findSceneById(Set<Scene> scenes, String id){
      for(Scene scene : scenes){
         // The given id is the argument to equals, so a null id matches nothing, but a scene whose
         // own ID is null throws NullPointerException.
         if(scene.getSceneId().equals(id))return scene;
      }
      return null;
   }

   public static Device findDeviceById(Set<Device> devices, String id){
      for(Device device : devices) if(device.getDeviceId().equals(id)) return device;
      return null;
   }

   public static SceneTemplate findTemplateById(List<SceneTemplate> templates, String id){
      Iterator<SceneTemplate> iter=templates.iterator();
      for(; iter.hasNext(); ) {
         SceneTemplate t=iter.next();
         if(t.getID().equals(id)) return t;
      }
      return null;
   }
}
