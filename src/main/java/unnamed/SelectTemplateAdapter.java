/*
 * Draws the templates on the selection screen, one row per template with no extra trailing row,
 * unlike SceneTemplateAdapter. A tap sends the row's template to the TemplateSelectionListener.
 * LoadSelectableTemplatesCallback replaces the templates field and then redraws.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;

import java.util.LinkedList;
import java.util.List;

/**
 * Adapter for the list of scene templates to choose from.
 */
public final class SelectTemplateAdapter extends ArrayAdapter<SceneTemplate> {

	public List<SceneTemplate> templates = new LinkedList<>();
	TemplateSelectionListener listener;

	public SelectTemplateAdapter(Context context, TemplateSelectionListener listener) {
		super(context, R.layout.local_scenetemplate_list_item);
		this.listener = listener;
	}

	public int getCount() {
        return templates.size();
    }

    private SceneTemplate getTemplate(int pos) {
        // Positions always stay below getCount, so get never reaches size; on a LinkedList each
        // lookup walks pos nodes.
        return templates.get(pos);
    }

	public SceneTemplate getItem(int i) {
        return getTemplate(i);
    }
	
	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		if (v == null) {
			LayoutInflater lf = LayoutInflater.from(getContext());
			v = lf.inflate(R.layout.local_scenetemplate_list_item, null);
			SelectTemplateViewHolder holder = new SelectTemplateViewHolder(v);
			v.setTag(holder);
		}
		SelectTemplateViewHolder holder = (SelectTemplateViewHolder) v.getTag();
        SceneTemplate temp = getTemplate(pos);
		{
            holder.title.setText(temp.getName());
			// Replaced on every bind so a recycled row selects its current template.
			v.setOnClickListener(new SelectTemplateClickListener(this, temp));
			// The row layout is shared with the editable list, so its remove area is always hidden
			// here.
			holder.removeButton.setVisibility(View.GONE);
		}
		return v;
	}

}
