/*
 * Wizard page that lists state.devices and lets the user choose the device the action targets.
 * populate builds the list from the shared state. The selection callback writes the chosen device,
 * plus its presets and preset types, back into that state and then notifies the navigator. This
 * page follows DeviceStatePage2 and leads to TypePage, which reads state.device.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Device;

public final class DevicePage2 extends ActionPage {
    public DevicePage2(ActionPage page) {
        super(page);
    }
    
    @Override
    public void populate(ViewGroup container, Context context, Connector connector) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(R.layout.local_page_select_action, null);
        ListView deviceList = (ListView) content.findViewById(R.id.list);
        deviceList.setEmptyView(content.findViewById(R.id.no_devices_view));
        // Null until a device has been chosen; the adapter receives this ID together with the
        // selection callback.
        String selectedDeviceId = state.device == null ? null : state.device.getID();
        // Refreshes the preset lists for the current device each time the page is shown, so
        // PresetPage and PresetTypePage see that device's data.
        state.presets = state.presetsByDevice.get(state.device);
        state.presetTypes = state.presetTypesByDevice.get(state.device);
        Device[] deviceArray = state.devices.toArray(
                new Device[state.devices.size()]);
        DeviceAdapter adapter = new DeviceAdapter(context, deviceArray, 
                selectedDeviceId, deviceListener);
        deviceList.setAdapter(adapter);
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
        return state.device != null;
    }
    
    @Override
    public int getTitleResId() {
        return R.string.local_actions_page_device;
    }
    
    @Override
    public ActionPage getPreviousPage() {
        return new DeviceStatePage2(this);
    }

    @Override
    public ActionPage getNextPage(Context context) {
        return new TypePage(this);
    }
    
    private DeviceSelectCallback deviceListener = new DeviceSelectCallback() {
        @Override
        public void onDeviceSelected(String selectedDeviceId) {
            // Matches by ID without stopping at the first hit, so with duplicate IDs the last one
            // wins. With no match the state is left as it was, but the navigator is still
            // notified.
            for (Device device : state.devices) {
                if (device.getID().equals(selectedDeviceId)) {
                    state.device = device;
                    state.presets = state.presetsByDevice.get(device);
                    state.presetTypes = state.presetTypesByDevice.get(device);
                }
            }

            // On a stored action, a device choice needs the pages after this one and marks the rule
            // changed.
            if (!state.isNew) {
                state.significantChange = true;
                state.changed = true;
            }
            // List picks pass true here, while LevelPage and the picker pages pass false.
            navigator.onValueChanged(true);
        }
    };
}
