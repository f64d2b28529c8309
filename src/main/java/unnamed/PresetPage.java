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
 * state.params and then advances.
 */
public final class PresetPage extends ActionPage {
    private PresetSelectListener presetListener = new PresetSelectListener() {
        @Override
        public void onPresetSelected(Preset preset) {
            // Colour is stored as "#<color_rgb>:<brightness>". Brightness is 100 when the preset
            // has none, so rgb "ff8800" with brightness "40" gives "#ff8800:40", and without
            // brightness "#ff8800:100".
            if (preset.getPresetParams().containsKey("color_rgb")) {
                if (preset.getPresetParams().containsKey("brightness"))
                    state.params.put("color", "#" +
                            preset.getPresetParams().get("color_rgb") + ":" + 
                            preset.getPresetParams().get("brightness"));
                else
                    state.params.put("color", "#" + 
                            preset.getPresetParams().get("color_rgb") + ":100");
            }
            if (preset.getPresetParams().containsKey("warmth"))
                state.params.put("warmth", preset.getPresetParams().get("warmth"));
            if (preset.getPresetParams().containsKey("duration_min"))
                state.params.put("presetTime", preset.getPresetParams().get("duration_min"));

            // presetType is always written, even when the preset carries none of the other keys.
            state.params.put("presetType", preset.getType().name());
            // While an existing action is being edited, picking a preset neither requests a
            // refresh nor marks the rule modified.
            if (!state.editing) {
                state.needsRefresh = true;
                state.modified = true;
            }
            navigation.navigate(true);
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
        // The adapter gets its own array built from state.presets at populate time.
        Preset[] presetList = state.presets.toArray(
                new Preset[state.presets.size()]);
        PresetListAdapter adapter = new PresetListAdapter(context, presetList, presetListener);
        deviceList.setAdapter(adapter);
        container.removeAllViews();
        container.addView(content);
    }

    @Override
    public boolean canSkip() {
        return false;
    }

    @Override
    public boolean requiresInput() {
        return false;
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public int getTitleRes() {
        return R.string.local_actions_page_select_preset;
    }
    
    @Override
    public ActionPage nextPage() {
         if (state.simpleMode)
             return new TypePage(this);
         return new ActionTypePage(this);
    }

    @Override
    public ActionPage prevPage(Context context) {
        return new PresetTypePage(this);
    }
}
