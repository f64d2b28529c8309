package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Action;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.DeviceCategory;
import com.cytavex.android.smarthome.data.entity.TriggerType;

/**
 * Page choosing the action type. Its getNextPage selects the parameter page that belongs to the
 * chosen type.
 */
public final class TypePage extends ActionPage {
    public TypePage(ActionPage page) {
        super(page);
    }

    @Override
    public void populate(ViewGroup container, Context context, Connector connector) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(R.layout.local_page_select_action, null);
        ListView emitterList = (ListView) content.findViewById(R.id.list);
        // With an emitter device, the types come from the selected device's available actions.
        // Otherwise they come from what connector.create returns for the category in
        // state.category.
        final ActionType[] availableTypes = state.emitterDevice != null ? ActionTypePage.getAvailableTypes(
                                                    state.device.getAvailableActions(), false) :
                                            ActionTypePage.getAvailableTypes(
                                                    connector.getSupportedActions(new DeviceCategory(state.category)), false);
        final ActionTypeAdapter adapter = new ActionTypeAdapter(
                context, availableTypes,
                state.action == null ? null : state.action.getType(),
                typeListener
        );
        emitterList.setAdapter(adapter);
        container.removeAllViews();
        container.addView(content);
    }
    
    @Override
    public ActionPage getPreviousPage() {
        return new DevicePage2(this);
    }

    @Override
    public boolean isTerminal() {
        // Requires state.action to be set. Types that carry parameters are not the last page.
        switch (state.action.getType()) {
            case LEVEL_WITH_WARM_COLD:
            case LEVEL:
            case LIGHT_COLOR:
            case LIGHT_RAW_COLOR:
            case RUN_PRESET:
                return false;
            default:
                return true;
        }
    }

    @Override
    public ActionPage getNextPage(Context context) {
        switch (state.action.getType()) {
            case RUN_PRESET:
                // The preset list is shown only when no preset type is saved and the device has
                // presets; otherwise the preset type page is shown. state.presets must be non-null
                // here.
                if (!state.actionParams.containsKey("presetType") && state.presets.size() != 0)
                    return new PresetPage(this);
                else
                    return new PresetTypePage(this);
            case LEVEL:
                return new LevelPage(this);
            case LEVEL_WITH_WARM_COLD:
                return new LevelWithWarmColdPage(this);
            case LIGHT_RAW_COLOR:
            case LIGHT_COLOR:
                return new ColorActionPage(this);
            default:
                // Types without parameters have no page, so null is returned.
                return null;
        }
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
        return R.string.local_actions_page_type;
    }

    private ActionTypeCallback typeListener = new ActionTypeCallback() {
        @Override
        public void onActionTypeChanged(ActionType selectedType) {
            // The previous type is read before state.action is replaced, so picking the same type
            // again does not mark the rule changed.
            final ActionType lastType = state.action == null ? null : state.action.getType();
            // Each pick builds a fresh Action with trigger ON_STATE.
            state.action = new Action(selectedType, TriggerType.ON_STATE);

            if (!state.isNew && !selectedType.equals(lastType)) {
                // Only these types need the pages after this one; LEVEL_WITH_WARM_COLD and other new
                // types only mark the rule changed.
                if (selectedType == ActionType.LEVEL ||
                        selectedType == ActionType.LIGHT_COLOR ||
                        selectedType == ActionType.RUN_PRESET ||
                        selectedType == ActionType.LIGHT_RAW_COLOR)
                    state.significantChange = true;
                state.changed = true;
            }
            navigator.onValueChanged(true);
        }
    };
}
