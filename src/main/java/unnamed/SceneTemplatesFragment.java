/*
 * Screen listing scene templates, with create, edit and delete. refresh2 fetches the input method
 * manager and loads templates through LoadTemplatesTask into the adapter built in onCreateView.
 * Creation goes through NewTemplateClickListener's dialog, and edits and deletes through
 * SceneTemplateActionHandler. Each finished task either reloads the list or opens
 * EditSceneTemplateFragment. The package-private fields are state that those listeners and
 * callbacks read and write directly.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen with the list of scene templates.
 */
public class SceneTemplatesFragment extends TaskFragment {

	/**
	 * Rebuilt in onCreateView; LoadTemplatesCallback replaces its template list after each load.
	 */
	SceneTemplateAdapter adapter;
	/**
	 * Made visible by showProgress before each task and hidden again by the callbacks.
	 */
	View progressView;
	TextView emptyView;
	InputMethodManager inputMethodManager;
	/**
	 * Template names for the duplicate-name check; null until the first load finishes, and while
	 * null the check is skipped.
	 */
	List<String> sceneNames = null;
	/**
	 * Field initializers run before init and onCreateView, so these listeners exist before any
	 * view uses them.
	 */
	private View.OnClickListener newSceneClickListener = new NewTemplateClickListener(this);
	private TemplateActionListener templateListener = new SceneTemplateActionHandler(this);

	@Override
	public final void init(Connector navController, HostCallbacks tb) {
		super.init(navController, tb);
		// Hides the add action when the cached policy does not grant CREATE on templates for the
		// session label.
		tb.setMenuOptionsAt(MenuOption.menuAddOnly, R.string.local_server_scene_templates_title);
		if (!navController.getAccessPolicy().hasCachedActionPermission(getHostCallbacks().getSession().getLabel(), ObjectType.SCENE_TEMPLATE, ActionType.CREATE)) {
			tb.hideMenuOption(MenuOption.BTN_ADD);
		}
	}

	@Override
	public final void onParamsReady(Map<String, String> params) {
	}

	@Override
	public final void onMenuOption(MenuOption option) {
	}

	@Override
	public final Screen getScreen() {
		return Screen.SCENE_TEMPLATES;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.local_fragment_scenes, null);
		adapter = new SceneTemplateAdapter(getHostCallbacks().getActivity(), templateListener, getSession().getAccessPolicy(), getHostCallbacks().getSession());
		ListView list = (ListView) v.findViewById(R.id.list);
		progressView = v.findViewById(R.id.progress);
		list.setAdapter(adapter);
		v.findViewById(R.id.new_scene).setOnClickListener(newSceneClickListener);
		// Same CREATE check as the toolbar in init, here made through
		// getSession().getAccessPolicy(), so the button and the toolbar action appear together.
		v.findViewById(R.id.new_scene).setVisibility(getSession().getAccessPolicy().hasCachedActionPermission(getHostCallbacks().getSession().getLabel(), ObjectType.SCENE_TEMPLATE, ActionType.CREATE) ? View.VISIBLE : View.GONE);
		emptyView = (TextView) v.findViewById(R.id.no_scene_view);
		emptyView.setText(R.string.local_server_no_scene_templates);
		return v;
	}

	final void showProgress() {
		progressView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void refresh2() {
		// Set only here, so the dialog listeners depend on refresh2 having run before they use it.
		inputMethodManager = (InputMethodManager) getActivity().getSystemService("input_method");
		reloadTemplates();
	}

	final void reloadTemplates() {
		// Progress shows first; LoadTemplatesCallback hides it on success and on failure.
		showProgress();
		runTask(new LoadTemplatesTask(new LoadTemplatesCallback(this), getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity()));
	}

	/**
	 * Called with the id of a newly created or tapped template; the editor opens as an overlay
	 * with templateId as its only parameter.
	 */
	public final void openSceneEditor(String templateId) {
		Map<String, String> params = new HashMap<>();
		params.put("templateId", templateId);
		FragmentRequest request = new FragmentRequest(EditSceneTemplateFragment.class, params);
		getHostCallbacks().showOverlay(request, false);
	}
}
