/*
 * Draws the template list for SceneTemplatesFragment from the public templates field, which
 * LoadTemplatesCallback replaces before calling notifyDataSetChanged. getCount, getItem and
 * getView all read that field, never the superclass's own array. Each row shows the template name;
 * a tap goes to EditClickListener, and the remove button goes to DeleteClickListener and is shown
 * only when DELETE is allowed.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;

import java.util.LinkedList;
import java.util.List;

/**
 * Adapter for the list of scene templates.
 */
public final class SceneTemplateAdapter extends ArrayAdapter<SceneTemplate> {

	/**
	 * Starts empty, so before the first load getCount returns 1, the invisible row alone.
	 */
	public List<SceneTemplate> templates = new LinkedList<>();
	TemplateActionListener listener;
	PermissionChecker permissions;
	final Account session;

	public SceneTemplateAdapter(Context context, TemplateActionListener listener, PermissionChecker permissions, Account session) {
		super(context, R.layout.local_scenetemplate_list_item);
		this.listener = listener;
		this.permissions = permissions;
		this.session = session;
	}

	// One extra, invisible row after the last template
	public int getCount() {
		return templates.size() + 1;
	}

    private SceneTemplate getTemplate(int pos) {
        // A position equal to size is the extra row: with two templates, positions 0 and 1 return
        // templates and position 2 returns null.
        return pos == templates.size()?null:templates.get(pos);
    }

	public SceneTemplate getItem(int i) {
        return getTemplate(i);
    }

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		// A recycled row keeps its holder in its tag; only new rows are inflated.
		if (v == null) {
			LayoutInflater lf = LayoutInflater.from(getContext());
			v = lf.inflate(R.layout.local_scenetemplate_list_item, null);
			TemplateViewHolder holder = new TemplateViewHolder(v);
			v.setTag(holder);
		}
		TemplateViewHolder holder = (TemplateViewHolder) v.getTag();
        SceneTemplate temp = getTemplate(pos);
        if (temp == null) {
            // INVISIBLE rather than GONE, so the extra row still takes space at the end of the
            // list.
            v.setVisibility(View.INVISIBLE);
        } else {
			v.setVisibility(View.VISIBLE);
            holder.title.setText(temp.getName());
			// Listeners are replaced on every bind, so a recycled row acts on its current
			// template.
			v.setOnClickListener(new EditClickListener(this, temp));
            // Visibility is set both ways because a recycled row may still carry another
            // template's state.
            if (!permissions.hasActionPermissionOn(session.getLabel(), ObjectType.SCENE_TEMPLATE, ActionType.DELETE, temp)) {
				holder.removeButton.setVisibility(View.GONE);
			} else {
				holder.removeButton.setVisibility(View.VISIBLE);
			}
			holder.removeButton.setOnClickListener(new DeleteClickListener(this, temp));
		}
		return v;
	}

}
