package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Action;
import com.cytavex.android.smarthome.data.entity.TriggerType;

/**
 * The trigger page: when the action runs. It follows the type's parameter page and leads on to
 * the date, the time or the trigger device; an immediate action ends here.
 */
public final class BrightnessPage extends ActionPage {

    public BrightnessPage(ActionPage parent) {
        super(parent);
    }

    @Override
    @SuppressLint("InflateParams")
    public void populate(ViewGroup container, Context context, Connector connector) {
        View view = LayoutInflater.from(context).inflate(R.layout.local_page_select_action, null);
        ListView triggerList = (ListView) view.findViewById(R.id.list);
        triggerList.setAdapter(new TriggerTypeAdapter(context, TriggerType.values(), state.action.getTrigger(), this));
        container.removeAllViews();
        container.addView(view);
    }

    /**
     * Keeps the type and sets the picked trigger. On a stored action another trigger counts as a
     * change, and one that needs a date, time or device also needs the pages after this one.
     */
    void onTriggerSelected(TriggerType trigger) {
        TriggerType lastTrigger = state.action.getTrigger();
        state.action = new Action(state.action.getType(), trigger);
        if (!state.isNew && trigger != lastTrigger) {
            state.changed = true;
            if (trigger != TriggerType.IMMEDIATE) {
                state.significantChange = true;
            }
        }
        navigator.onValueChanged(true);
    }

    @Override
    public ActionPage getNextPage(Context context) {
        switch (state.action.getTrigger()) {
            case ONCE_AT:
                return new DatePage(this);
            case REPEAT_AT:
                return new TimePage(this);
            case ON_STATE:
                return new DevicePage(this);
            default:
                return null;
        }
    }

    @Override
    public ActionPage getPreviousPage() {
        switch (state.action.getType()) {
            case LEVEL:
                return new LevelPage(this);
            case LEVEL_WITH_WARM_COLD:
                return new LevelWithWarmColdPage(this);
            case LIGHT_COLOR:
            case LIGHT_RAW_COLOR:
            case RUN_PRESET:
                return new ColorActionPage(this);
            default:
                return new ActionTypePage(this);
        }
    }

    @Override
    public boolean isTerminal() {
        return state.action.getTrigger() == TriggerType.IMMEDIATE;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean hasValue() {
        return state.action != null;
    }

    @Override
    public int getTitleResId() {
        return R.string.local_actions_page_trigger;
    }
}
