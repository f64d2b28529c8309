/*
 * Lists the scenes. onCreateView builds the SceneListAdapter and the list with its progress and
 * empty views. refresh2 shows the progress view and starts a LoadScenesTask, whose
 * SceneLoadCallback fills the adapter and records sceneNames. The new-scene button opens the
 * naming dialog, which checks names against sceneNames and uses imm, set by the load and by
 * refresh2. init shows the add menu option when the cached policy allows creating scenes.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;

import java.util.List;
import java.util.Map;

public class SceneListFragment extends TaskFragment {

	/**
	 * Created in onCreateView; SceneLoadCallback writes the loaded data into it, so the view must
	 * exist before a load finishes.
	 */
	SceneListAdapter adapter;
	/**
	 * Stays null until the first load succeeds; until then SceneNameConfirmListener accepts any
	 * non-blank name.
	 */
	List<String> sceneNames = null;
	
	private View.OnClickListener newSceneClickListener = new NewSceneClickListener(this);
	private SceneActionCallback sceneActionListener = new SceneListActionListener(this);

	
	View progressView;
	private TextView emptyView;
	
	
	@Override
	public final void init(Connector connection, HostCallbacks host) {
		super.init(connection, host); 
		
		host.setMenuOptionsAt(MenuOption.menuOnly, R.string.local_server_scenes_title);		
		// BTN_ADD is shown only when hasCachedActionPermission returns true for SCENE/CREATE.
		if (connection.getAccessPolicy().hasCachedActionPermission(getHostCallbacks().getSession().getAccountId(), 
				com.cytavex.android.smarthome.data.entity.admin.ObjectType.SCENE, com.cytavex.android.smarthome.data.entity.admin.ActionType.CREATE)){
			host.showMenuOption(MenuOption.BTN_ADD);
		}		
	}
	

	@Override
	public final void onMenuOption(MenuOption option) {
	}
	
	@Override
	public final void onParamsReady(Map<String, String> params) {}

	@Override
	public final Screen getScreen() {return Screen.SCENES;}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.local_fragment_scenes, null);
		// The connector's access policy serves as the adapter's PermissionChecker, and the host's
		// session is the account whose id is checked.
		adapter = new SceneListAdapter(this.getHostCallbacks().getActivity(), this.sceneActionListener, this.getSession().getAccessPolicy(), this.getHostCallbacks().getSession());
		ListView lv = (ListView)v.findViewById(R.id.list);
		// The in-layout new_scene button is shown when hasCachedActionPermission returns true for
		// SCENE/CREATE, and hidden otherwise.
		v.findViewById(R.id.new_scene).setOnClickListener(newSceneClickListener);
		v.findViewById(R.id.new_scene).setVisibility(
				getSession().getAccessPolicy().hasCachedActionPermission(getHostCallbacks().getSession().getAccountId(),
						com.cytavex.android.smarthome.data.entity.admin.ObjectType.SCENE, com.cytavex.android.smarthome.data.entity.admin.ActionType.CREATE)
				? View.VISIBLE : View.GONE);
		progressView = v.findViewById(R.id.progress);
		lv.setAdapter(adapter);
		emptyView = (TextView)v.findViewById(R.id.no_scene_view);
		emptyView.setText(getString(R.string.local_server_no_scenes));
		lv.setEmptyView(emptyView);
		return v;
	}

	InputMethodManager imm;
	
	@Override
	public final void refresh2() {		
		// imm is set only here, so everything that uses it relies on refresh2 having run first.
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		progressView.setVisibility(View.VISIBLE);
		runTask(new LoadScenesTask(new SceneLoadCallback(this), getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity()));	
	}

}
