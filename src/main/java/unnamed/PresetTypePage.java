/*
 * Wizard page listing the preset types available for the chosen device and storing the pick under
 * "presetType". getNextPage turns the stored name back into a PresetType. It then chooses the page
 * that collects the remaining parameters: colors directly, or a duration first.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.PresetType;

public final class PresetTypePage extends ActionPage {
    public PresetTypePage(ActionPage page) {
        super(page);
    }

    @Override
    public void populate(ViewGroup container, Context context, Connector connector) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(R.layout.local_page_select_action, null);
        ListView presetList = (ListView) content.findViewById(R.id.list);
        PresetType[] presetTypes = state.presetTypes.toArray(
                new PresetType[state.presetTypes.size()]);
        // The stored type name, possibly set earlier by PresetPage, is passed as the current
        // choice; it is null before any pick.
        PresetTypeAdapter adapter = new PresetTypeAdapter(context, presetTypes, state.actionParams.get("presetType"), presetTypeListener);
        presetList.setAdapter(adapter);
        container.removeAllViews();
        container.addView(content);
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean hasValue() {
        return state.actionParams.containsKey("presetType");
    }

    @Override
    public int getTitleResId() {
        return R.string.local_actions_page_preset_type;
    }
    
    @Override
    public ActionPage getPreviousPage() {
        if (state.stateCondition)
            return new TypePage(this);
        return new ActionTypePage(this);
    }

    @Override
    public ActionPage getNextPage(Context context) {
        // Requires "presetType" to hold a PresetType name: valueOf throws NullPointerException
        // when it is missing and IllegalArgumentException for an unknown name.
        PresetType selectedType = PresetType.valueOf(PresetType.class, state.actionParams.get("presetType"));
        switch (selectedType) {
            case IMMEDIATE_COLOR:
                return new ColorActionPage(this);
            case INCREASE_LEVEL_OF_COLOR:
            case DECREASE_LEVEL_OF_COLOR:
            case SET_COLOR_AFTER_TIME:
                // The three timed types ask for a duration first; PresetTimePage then leads to
                // ColorActionPage.
                return new PresetTimePage(this);
        }
        // Any other type returns null, the same value terminal pages return.
        return null;
    }

    private PresetTypeListener presetTypeListener = new PresetTypeListener() {
        @Override
        public void onTypeSelected(PresetType type) {
            // Stores name(), which getNextPage reads back with valueOf.
            state.actionParams.put("presetType", type.name());
            if (!state.isNew) {
                // A new type on a stored action needs the pages after this one.
                state.significantChange = true;
                state.changed = true;
            }
            navigator.onValueChanged(true);
        }
    };
}
