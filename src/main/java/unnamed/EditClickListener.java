/*
 * Click handler for a whole row in SceneTemplateAdapter. It opens the editor only if the access
 * policy grants EDIT on this template under the session's label; otherwise the tap does nothing
 * and shows no message.
 */
package unnamed;

import android.view.View;

import com.cytavex.android.smarthome.data.entity.SceneTemplate;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;

final class EditClickListener implements View.OnClickListener {
	final SceneTemplateAdapter adapter;
	final SceneTemplate temp;

	EditClickListener(SceneTemplateAdapter adapter, SceneTemplate temp) {
		this.adapter = adapter;
		this.temp = temp;
	}

	@Override
	public void onClick(View v) {
		if (adapter.permissions.hasActionPermissionOn(adapter.session.getLabel(), ObjectType.SCENE_TEMPLATE, ActionType.EDIT, temp))
			adapter.listener.onTemplateEdit(temp);
	}

}
