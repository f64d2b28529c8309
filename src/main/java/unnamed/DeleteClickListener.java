/*
 * Click handler for a row's remove button. It passes the row's template to the adapter's
 * TemplateActionListener; no permission check happens here, because SceneTemplateAdapter hides the
 * button when DELETE is denied.
 */
package unnamed;

import android.view.View;

import com.cytavex.android.smarthome.data.entity.SceneTemplate;

final class DeleteClickListener implements View.OnClickListener {
	final SceneTemplateAdapter adapter;
	final SceneTemplate template;

	DeleteClickListener(SceneTemplateAdapter adapter, SceneTemplate template) {
		this.adapter = adapter;
		this.template = template;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onTemplateDelete(template);
	}

}
