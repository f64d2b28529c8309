/*
 * Screen for picking a template for a new scene whose name arrives in the sceneName parameter.
 * refresh2 loads templates into SelectTemplateAdapter. Tapping a template, pressing Skip, or
 * receiving an empty list all lead to createSceneFromTemplate. That method runs CreateSceneTask2,
 * and CreateSceneCallback then opens the scene editor. Cancelling, or any failure, clears the back
 * stack.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;

import java.util.Map;

/**
 * Screen for choosing a template for a new scene.
 */
public class SelectSceneTemplateFragment extends TaskFragment {

	private String sceneName;
	View progressView;
	SelectTemplateAdapter adapter;
	private TemplateSelectionListener listener = new TemplateSelectionHandler(this);

	@Override
	public final void init(Connector navController, HostCallbacks tb) {
		super.init(navController, tb);
		tb.setMenuOptionsAt(MenuOption.backOnly, R.string.local_server_scene_templates_title);
	}

	@Override
	public final void onParamsReady(Map<String, String> params) {
		// Must arrive before any create call; if the key is absent, sceneName stays null and is
		// passed to the task as is.
		sceneName = params.get("sceneName");
	}

	@Override
	public final void onMenuOption(MenuOption option) {
	}

	@Override
	public final boolean isCancellable() {
		// Going back clears the whole back stack instead of only leaving this screen.
		getHostCallbacks().clearBackStack();
		return true;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.local_fragment_scenes_select_template, null);
		progressView = v.findViewById(R.id.progress);
		v.findViewById(R.id.skip).setOnClickListener(new SkipClickListener(this));
		ListView list = (ListView) v.findViewById(R.id.list);
        adapter = new SelectTemplateAdapter(getHostCallbacks().getActivity(), listener);
        list.setAdapter(adapter);
		return v;
	}

	protected final void createSceneFromTemplate(SceneTemplate template) {
        // A null template makes CreateSceneTask2 create an empty scene on a placeholder location
        // for the label instead of using a template.
        runTask(new CreateSceneTask2(new CreateSceneCallback(this), getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), sceneName, template));
	}

	@Override
	public final void refresh2() {
        // Unlike SceneTemplatesFragment, nothing here shows progress before loading; the callbacks
        // only hide it.
        runTask(new LoadTemplatesTask(new LoadSelectableTemplatesCallback(this), getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity()));
	}

}
