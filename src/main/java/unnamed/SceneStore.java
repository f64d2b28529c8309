package unnamed;

import com.cytavex.android.smarthome.data.entity.DeviceAction;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.Scene;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;

import java.util.List;

/**
 * Scene lifecycle within a location: create, by name or from a template, edit its device actions,
 * save, run, stop, list the running ones and delete.
 */
public interface SceneStore {

	Scene createScene(Location location, String name);

	Scene createScene(Location location, String name, SceneTemplate template);

	void stopScene(Scene scene);

	DeviceAction saveSceneAction(Scene scene, DeviceAction deviceAction);

	void removeSceneAction(Scene scene, DeviceAction deviceAction);

	void runScene(Scene scene);

	Scene saveScene(Scene scene);

	List<DeviceAction> listSceneActions(Scene scene);

	List<String> listActiveSceneIds(String id);

	boolean deleteScene(Scene scene);

}
