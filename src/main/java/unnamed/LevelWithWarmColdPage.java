/*
 * Wizard page setting a level together with a warmth value through a color picker held in white
 * mode. populate restores the saved level and warmth into the picker, and each pick writes both
 * back to state.actionParams. Navigation matches LevelPage: it is the last page in the
 * state-condition flow and otherwise leads to BrightnessPage.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavex.android.colorpicker.AbstractColorPicker;
import com.cytavex.android.colorpicker.ColorPickerWithWarmView;
import com.cytavex.android.smarthome.R;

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
        // The saved values are applied only when a level exists; a warmth stored without a level
        // is ignored.
        picker.setWhite();
        if (state.actionParams.containsKey("level")) {
            if (state.actionParams.containsKey("warmth")) {
                // Integer.parseInt throws NumberFormatException for a non-numeric stored value.
                // The warmth goes into defaultBrightness and is set before setPercent and
                // setColor.
                picker.defaultBrightness = Integer.parseInt(state.actionParams.get("warmth"), 10);
            }
            picker.setPercent(Integer.parseInt(state.actionParams.get("level"), 10));
            // The color is fixed to white after the level is set.
            picker.setColor(0xffffff);
        }
        picker.setListener(colorListener);
        container.addView(localPageAction);
    }

    @Override
    public boolean isTerminal() {
        return state.stateCondition;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean hasValue() {
        return state.actionParams.containsKey("level");
    }

    @Override
    public ActionPage getPreviousPage() {
        if (state.stateCondition)
            return new TypePage(this);
        return new ActionTypePage(this);
    }

    @Override
    public ActionPage getNextPage(Context context) {
        return state.stateCondition ? null : new BrightnessPage(this);
    }

    @Override
    public int getTitleResId() {
        return R.string.local_actions_page_level;
    }

    private ColorPickerListener colorListener = new ColorPickerListener() {
        @Override
        public void onColorPicked(AbstractColorPicker abstractColorPicker) {
            final ColorPickerWithWarmView view = (ColorPickerWithWarmView) abstractColorPicker;
            // Every pick overwrites both level and warmth. It marks the rule changed even for a
            // new action, unlike the list pages.
            state.actionParams.put("level", "" + view.getPercent());
            // The warmth is read from getBrightnessPercent. Both values are stored as decimal
            // strings, for example "75".
            state.actionParams.put("warmth", "" + (view.getBrightnessPercent()));
            state.changed = true;
            // Passes false, like LevelPage.
            navigator.onValueChanged(false);
        }
    };
}
