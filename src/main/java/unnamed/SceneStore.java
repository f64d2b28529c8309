package unnamed;

import com.cytavex.android.smarthome.data.entity.DeviceAction;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.Scene;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;

import java.util.List;

/**
 * Scene lifecycle within a location: create from a template, edit its device actions, save, run,
 * and check whether it is active.
 */
public interface SceneStore {

	Scene getScene(Location location, String sceneId);

	Scene createScene(Location location, String name, SceneTemplate template);

	void deleteScene(Scene scene);

	DeviceAction saveSceneAction(Scene scene, DeviceAction deviceAction);

	void removeSceneAction(Scene scene, DeviceAction deviceAction);

	void runScene(Scene scene);

	Scene saveScene(Scene scene);

	List<DeviceAction> listSceneActions(Scene scene);

	List<String> listSceneNames(String id);

	boolean isSceneActive(Scene scene);

}
