/*
 * Lists the devices in the shared state for the trigger; a choice goes through
 * DeviceSelectListener into triggerParams "device_id", and the next step is DeviceStatePage.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Device;

public final class DevicePage extends ActionPage {
    private DeviceSelectCallback deviceListener = new DeviceSelectListener(this);

    public DevicePage(ActionPage parent) {
        super(parent);
    }

    @Override
    @SuppressLint("InflateParams")
    public void populate(ViewGroup container, Context context, Connector navigationContext) {
        View view = LayoutInflater.from(context).inflate(R.layout.local_page_select_action, null);
        ListView actionTypesList = (ListView) view.findViewById(R.id.list);
        // With no devices, the list shows no_devices_view instead.
        actionTypesList.setEmptyView(view.findViewById(R.id.no_devices_view));
        // The stored id lets the adapter mark the current choice when the page is revisited.
        String selectedDeviceId = state.triggerParams.containsKey("device_id") ? state.triggerParams.get("device_id") : null;

        DeviceAdapter adapter = new DeviceAdapter(context, state.devices.toArray(new Device[state.devices.size()]), selectedDeviceId, deviceListener);
        actionTypesList.setAdapter(adapter);
        container.removeAllViews();
        container.addView(view);
    }

    @Override
    public ActionPage getPreviousPage() {
        return new BrightnessPage(this);
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public ActionPage getNextPage(Context context) {
        return new DeviceStatePage(this);
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean hasValue() {
        // DeviceStatePage looks the device up by this id, so it must be set before moving on.
        return state.triggerParams.containsKey("device_id");
    }

    @Override
    public int getTitleResId() {
        return R.string.local_actions_page_device;
    }
}
