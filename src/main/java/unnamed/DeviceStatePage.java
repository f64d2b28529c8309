/*
 * Last trigger page: it finds the device chosen on DevicePage in state.devices and lists its
 * emitter info so a state can be picked. DeviceStateSelectListener stores the pick in
 * triggerParams; isTerminal is true and getNextPage returns null.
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

public final class DeviceStatePage extends ActionPage {
    private DeviceStateListener stateListener = new DeviceStateSelectListener(this);

    public DeviceStatePage(ActionPage parent) {
        super(parent);
    }

    @Override
    public void populate(ViewGroup container, Context context, Connector navigationContext) {
        container.removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.local_page_select_action, null);
        ListView actionTypesList = (ListView) view.findViewById(R.id.list);

        Device device = null;
        // Linear scan by device_id; if ids repeat, the last match wins.
        for (Device d : state.devices) {
            if (d.getDeviceId().equals(state.triggerParams.get("device_id"))) {
                device = d;
            }
        }
        // The stored value and key are passed so the adapter can mark the current selection.
        String orName = state.triggerParams.get("device_state_value");
        String andName = state.triggerParams.get("device_state_key");
        EmitterInfoAdapter adapter = new EmitterInfoAdapter(
                context,
                device.getEmmitInfo().toArray(new EmitterInfo[device.getEmmitInfo().size()]),
                andName,
                orName,
                stateListener
        );
        actionTypesList.setAdapter(adapter);

        container.addView(view);
    }

    @Override
    public ActionPage getPreviousPage() {
        return new DevicePage(this);
    }

    @Override
    public boolean isTerminal() {
        return true;
    }

    @Override
    public ActionPage getNextPage(Context context) {
        return null;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean hasValue() {
        // Needs both key and value; the name key is also stored but is not checked.
        return state.triggerParams.containsKey("device_state_key") && state.triggerParams.containsKey("device_state_value");
    }

    @Override
    public int getTitleResId() {
        return R.string.local_actions_page_device_state;
    }
}
