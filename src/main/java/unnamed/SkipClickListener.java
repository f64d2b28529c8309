/*
 * Skip button handler: creates the scene with no template, the same call
 * LoadSelectableTemplatesCallback makes when the list is empty.
 */
package unnamed;

import android.view.View;

import com.cytavex.android.smarthome.data.entity.SceneTemplate;

final class SkipClickListener implements View.OnClickListener {
	final SelectSceneTemplateFragment fragment;

    SkipClickListener(SelectSceneTemplateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
        fragment.createSceneFromTemplate((SceneTemplate)null);
    }

}
