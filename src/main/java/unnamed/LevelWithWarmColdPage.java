package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavex.android.colorpicker.AbstractColorPicker;
import com.cytavex.android.colorpicker.ColorPickerWithWarmView;
import com.cytavex.android.smarthome.R;

/**
 * Page picking a level together with a warmth. Both are stored in params as decimal strings.
 */
public final class LevelWithWarmColdPage extends ActionPage {
    public LevelWithWarmColdPage(ActionPage page) {
        super(page);
    }

    @SuppressLint("InflateParams")
    @Override
    public void populate(ViewGroup container, Context context, Connector connector) {
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        View localPageAction = inflater.inflate(R.layout.local_page_level_with_warm_cold, null);
        ColorPickerWithWarmView picker = (ColorPickerWithWarmView) localPageAction.findViewById(R.id.color_picker);
        // The picker is reset to white first. Saved values are restored only when a level exists.
        picker.setWhite();
        if (state.params.containsKey("level")) {
            if (state.params.containsKey("warmth")) {
                // Saved values must be base-10 integers, because parseInt throws on anything else.
                // Warmth goes into defaultBrightness and comes back from getBrightnessPercent in
                // the listener.
                picker.defaultBrightness = Integer.parseInt(state.params.get("warmth"), 10);
            }
            picker.setPercent(Integer.parseInt(state.params.get("level"), 10));
            picker.setColor(0xffffff);
        }
        picker.setListener(colorListener);
        container.addView(localPageAction);
    }

    @Override
    public boolean canSkip() {
        return state.simpleMode;
    }

    @Override
    public boolean requiresInput() {
        return false;
    }

    @Override
    public boolean isComplete() {
        return state.params.containsKey("level");
    }

    @Override
    public ActionPage nextPage() {
        if (state.simpleMode)
            return new TypePage(this);
        return new ActionTypePage(this);
    }

    @Override
    public ActionPage prevPage(Context context) {
        return state.simpleMode ? null : new BrightnessPage(this);
    }

    @Override
    public int getTitleRes() {
        return R.string.local_actions_page_level;
    }

    private ColorPickerListener colorListener = new ColorPickerListener() {
        @Override
        public void onColorPicked(AbstractColorPicker abstractColorPicker) {
            final ColorPickerWithWarmView view = (ColorPickerWithWarmView) abstractColorPicker;
            // Every pick overwrites both level and warmth. It marks the rule modified even while
            // editing, unlike the list pages.
            state.params.put("level", "" + view.getPercent());
            state.params.put("warmth", "" + (view.getBrightnessPercent()));
            state.modified = true;
            navigation.navigate(false);
        }
    };
}
