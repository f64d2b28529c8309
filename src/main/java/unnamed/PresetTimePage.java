/*
 * Wizard page offering a fixed list of durations and storing the chosen one under "presetTime" in
 * state.actionParams. It sits between PresetTypePage and ColorActionPage.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytavex.android.smarthome.R;

public final class PresetTimePage extends ActionPage {
    public PresetTimePage(ActionPage page) {
        super(page);
    }

    @Override
    public void populate(ViewGroup container, Context context, Connector connector) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(R.layout.local_page_select_action, null);
        ListView presetList = (ListView) content.findViewById(R.id.list);
        // The choices are stored as given, so "15" is saved as the string "15". A duration_min
        // copied from a preset may hold some other value.
        final String[] times = {"1", "5", "15", "30"};
        // The current value is null when no duration has been picked or copied from a preset.
        final PresetTimeAdapter adapter = new PresetTimeAdapter(context, times, state.actionParams.get("presetTime"), timeListener);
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
        // Also true when PresetPage copied duration_min, so a preset can fill this page in
        // advance.
        return state.actionParams.containsKey("presetTime");
    }

    @Override
    public int getTitleResId() {
        return R.string.local_actions_page_preset_time;
    }
    
    @Override
    public ActionPage getPreviousPage() {
        return new PresetTypePage(this);
    }

    @Override
    public ActionPage getNextPage(Context context) {
        return new ColorActionPage(this);
    }

    private PresetTimeListener timeListener = new PresetTimeListener() {
        @Override
        public void onTimeSelected(String time) {
            state.actionParams.put("presetTime", time);
            // On a stored action the rule is only marked changed; the pages after this one are not
            // needed.
            if (!state.isNew) {
                state.changed = true;
            }
            // Passes true, like the other list pages.
            navigator.onValueChanged(true);
        }
    };
}
