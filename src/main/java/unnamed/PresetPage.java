/*
 * Besides copying parameters, a pick stores the preset's type name. PresetTypePage then offers
 * that name as the current choice and turns it back into an enum to choose the next page.
 * state.presets comes from the maps DevicePage2 reads for the chosen device. Going back leads to
 * TypePage in the state-condition flow and to ActionTypePage otherwise.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Preset;

/**
 * Wizard page listing the presets in state.presets. Picking one copies its parameters into
 * state.actionParams and then advances.
 */
public final class PresetPage extends ActionPage {
    private PresetSelectListener presetListener = new PresetSelectListener() {
        @Override
        public void onPresetSelected(Preset preset) {
            // The color is composed as "#", the RGB value, ":" and the brightness. For example,
            // rgb "a1b2c3" with brightness "80" gives "#a1b2c3:80", and without a brightness it
            // gives "#a1b2c3:100".
            if (preset.getPresetParams().containsKey("color_rgb")) {
                if (preset.getPresetParams().containsKey("brightness"))
                    state.actionParams.put("color", "#" +
                            preset.getPresetParams().get("color_rgb") + ":" + 
                            preset.getPresetParams().get("brightness"));
                else
                    state.actionParams.put("color", "#" + 
                            preset.getPresetParams().get("color_rgb") + ":100");
            }
            // Keys missing from the preset are left untouched, so values from an earlier pick stay
            // in actionParams.
            if (preset.getPresetParams().containsKey("warmth"))
                state.actionParams.put("warmth", preset.getPresetParams().get("warmth"));
            if (preset.getPresetParams().containsKey("duration_min"))
                state.actionParams.put("presetTime", preset.getPresetParams().get("duration_min"));

            state.actionParams.put("presetType", preset.getType().name());
            // On a stored action, picking a preset needs the pages after this one and marks the
            // rule changed; a new action goes on through them anyway.
            if (!state.isNew) {
                state.significantChange = true;
                state.changed = true;
            }
            navigator.onValueChanged(true);
        }
    };

    public PresetPage(ActionPage page) {
        super(page);
    }
    
    @Override
    public void populate(ViewGroup container, Context context, Connector connector) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(R.layout.local_page_select_action, null);
        ListView deviceList = (ListView) content.findViewById(R.id.list);
        // Requires state.presets to be non-null. TypePage opens this page only when the list is
        // not empty and no preset type is stored yet.
        Preset[] presetList = state.presets.toArray(
                new Preset[state.presets.size()]);
        PresetListAdapter adapter = new PresetListAdapter(context, presetList, presetListener);
        deviceList.setAdapter(adapter);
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
        // Always true, even before any preset is picked.
        return true;
    }

    @Override
    public int getTitleResId() {
        return R.string.local_actions_page_select_preset;
    }
    
    @Override
    public ActionPage getPreviousPage() {
         if (state.stateCondition)
             return new TypePage(this);
         return new ActionTypePage(this);
    }

    @Override
    public ActionPage getNextPage(Context context) {
        return new PresetTypePage(this);
    }
}
