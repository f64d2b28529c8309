/*
 * Row tap handler on the selection screen. It passes its template to the adapter's listener, which
 * TemplateSelectionHandler uses to start scene creation.
 */
package unnamed;

import android.view.View;

import com.cytavex.android.smarthome.data.entity.SceneTemplate;

final class SelectTemplateClickListener implements View.OnClickListener {
	final SelectTemplateAdapter adapter;
	final SceneTemplate temp;

	SelectTemplateClickListener(SelectTemplateAdapter adapter, SceneTemplate temp) {
		this.adapter = adapter;
		this.temp = temp;
	}

	@Override
	public void onClick(View v) {
        adapter.listener.onTemplateSelected(temp);
    }

}
