/*
 * First page of the action flow: it lists the action types that the chosen device or category
 * supports and routes to the page that edits the chosen type. getAvailableTypes narrows the source
 * set to SUPPORTED_ACTIONS through ActionTypeFilter, swaps LIGHT_COLOR for LIGHT_RAW_COLOR when
 * the global controlEnabled setting is on, and adds DUMMY_IF_STATE_THEN for emitter devices. A
 * pick reaches the shared state through ActionTypeListener, and getNextPage then switches on that
 * state's action type.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.common.collect.Sets;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.DeviceCategory;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public final class ActionTypePage extends ActionPage {
    /**
     * Types this page can offer; anything else a device reports is dropped. LIGHT_RAW_COLOR and
     * DUMMY_IF_STATE_THEN are not listed and enter only through getAvailableTypes.
     */
    public static final EnumSet<ActionType> SUPPORTED_ACTIONS = EnumSet.of(
            ActionType.LEVEL,
            ActionType.LIGHT_COLOR,
            ActionType.OFF,
            ActionType.ON,
            ActionType.REFRESH,

            ActionType.LEVEL_WITH_WARM_COLD,
            ActionType.RUN_PRESET
    );
    private ActionTypeCallback actionTypeListener = new ActionTypeListener(this);

    public ActionTypePage(ActionPage parent) {
        super(parent);
    }

    public static ActionType[] getAvailableTypes(EnumSet<ActionType> originalActionTypes, boolean isStateCondition) {
        // Copied into a HashSet because the filtered view would reject adding types that fail the
        // predicate and would write removals through to the caller's set; the array order is
        // therefore not the enum order.
        Set<ActionType> filteredActionTypes = new HashSet<ActionType>(Sets.filter(originalActionTypes, new ActionTypeFilter()));
        // Example: {ON, OFF, LIGHT_COLOR} with control enabled becomes {ON, OFF, LIGHT_RAW_COLOR}.
        if (SettingsManager.getInstance().controlEnabled && filteredActionTypes.contains(ActionType.LIGHT_COLOR)) {
            filteredActionTypes.remove(ActionType.LIGHT_COLOR);
            filteredActionTypes.add(ActionType.LIGHT_RAW_COLOR);
        }

        if (isStateCondition) {
            filteredActionTypes.add(ActionType.DUMMY_IF_STATE_THEN);
        }

        return filteredActionTypes.toArray(new ActionType[filteredActionTypes.size()]);
    }

    @Override
    @SuppressLint("InflateParams")
    public void populate(ViewGroup container, Context context, Connector navigationContext) {
        View view = LayoutInflater.from(context).inflate(R.layout.local_page_select_action, null);
        ListView actionTypesList = (ListView) view.findViewById(R.id.list);
        ActionType[] actionTypes;

        if (state.device != null) {
            // Emitter devices can serve as a state condition, so they also get the
            // DUMMY_IF_STATE_THEN entry.
            boolean isStateCondition = state.device.isEmmiter();
            actionTypes = getAvailableTypes(state.device.getAvailableActions(), isStateCondition);
        } else {
            // Without a device, types come from the category's supported actions, and the
            // state-condition entry is never offered.
            actionTypes = getAvailableTypes(navigationContext.getSupportedActions(new DeviceCategory(state.category)), false);
        }
        // The current type lets the adapter mark it when the page is revisited; null marks
        // nothing.
        ActionType selectedActionType = state.action != null ? state.action.getType() : null;
        ActionTypeAdapter adapter = new ActionTypeAdapter(context, actionTypes, selectedActionType, actionTypeListener);
        actionTypesList.setAdapter(adapter);
        container.removeAllViews();
        container.addView(view);
    }

    @Override
    public ActionPage getPreviousPage() {
        // Null means there is no page before this one.
        return null;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public ActionPage getNextPage(Context context) {
        // Needs state.action to be set, which hasValue checks before moving on.
        switch (state.action.getType()) {
            case LEVEL:
                return new LevelPage(this);
            case LEVEL_WITH_WARM_COLD:
                return new LevelWithWarmColdPage(this);
            case LIGHT_COLOR:
            case LIGHT_RAW_COLOR:
                return new ColorActionPage(this);
            case RUN_PRESET:
                // A preset type that is already stored, or an empty preset list, leads to the
                // preset-type page; otherwise an existing preset is picked first.
                if (state.actionParams.containsKey("presetType") || state.presets.size() == 0) {
                    return new PresetTypePage(this);
                } else {
                    return new PresetPage(this);
                }
            case DUMMY_IF_STATE_THEN:
                return new DeviceStatePage2(this);
            // ON, OFF and REFRESH end up here.
            default:
                return new BrightnessPage(this);
        }
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean hasValue() {
        return state.action != null && state.action.getType() != null;
    }

    @Override
    public int getTitleResId() {
        return R.string.local_actions_page_type;
    }
}
