/*
 * Wizard page listing the emitter info of state.emitterDevice so the user can choose which device
 * state the rule reacts to. The stored key and value are passed to the adapter as the current
 * choice. A pick writes the key, value and state name into state.stateParams and then notifies the
 * navigator. This page follows ActionTypePage and leads to DevicePage2.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.EmitterInfo;

public final class DeviceStatePage2 extends ActionPage {
    public DeviceStatePage2(ActionPage page) {
        super(page);
    }

    @Override
    public void populate(ViewGroup container, Context context, Connector connector) {
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        View localPageAction = inflater.inflate(R.layout.local_page_select_action, null);
        ListView emitterList = (ListView) localPageAction.findViewById(R.id.list);
        // Requires state.emitterDevice to be set, since populate dereferences it with no null
        // check.
        final Device device = state.emitterDevice;
        // Both are null when no state has been picked yet.
        final String rawValue = state.stateParams.get("device_state_value");
        final String rawKey = state.stateParams.get("device_state_key");
        final EmitterInfoAdapter emitterAdapter = new EmitterInfoAdapter(
                context, device.getEmmitInfo().toArray(new EmitterInfo[device.getEmmitInfo().size()]), rawKey, rawValue, stateListener
        );
        emitterList.setAdapter(emitterAdapter);
        container.addView(localPageAction);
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
        // Only the key and value count; the state name stored alongside them is not checked.
        return state.stateParams.containsKey("device_state_key") &&
                state.stateParams.containsKey("device_state_value");
    }

    @Override
    public int getTitleResId() {
        return R.string.local_actions_page_device_state;
    }

    @Override
    public ActionPage getPreviousPage() {
        return new ActionTypePage(this);
    }

    @Override
    public ActionPage getNextPage(Context context) {
        return new DevicePage2(this);
    }

    private DeviceStateListener stateListener = new DeviceStateListener() {
        @Override
        public void onDeviceStateSelected(String key, String selectedValue, String stateName) {
            state.stateParams.put("device_state_key", key);
            state.stateParams.put("device_state_value", selectedValue);
            // The name is kept under its own key, and no code in this page reads it back.
            state.stateParams.put("device_state_name_key", stateName);
            // Marks the rule changed even for a new action, unlike most list pages.
            state.changed = true;
            // Passes true, as the other list pages do.
            navigator.onValueChanged(true);
        }
    };
}
