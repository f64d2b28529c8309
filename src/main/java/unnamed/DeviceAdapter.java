package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.cytavex.android.smarthome.data.entity.Device;

/**
 * Rows of devices by name, the chosen one ticked; a tap hands the device id to the listener.
 */
public final class DeviceAdapter extends BaseAdapter {
    private final Context context;
    private final Device[] devices;
    private final String selectedDeviceId;
    private final DeviceSelectCallback listener;

    public DeviceAdapter(Context context, Device[] devices, String selectedDeviceId, DeviceSelectCallback listener) {
        this.context = context;
        this.devices = devices;
        this.selectedDeviceId = selectedDeviceId;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return devices.length;
    }

    @Override
    public Object getItem(int position) {
        return devices[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        Device device = devices[position];
        view.setText(device.getDeviceName());
        view.setChecked(device.getID().equals(selectedDeviceId));
        view.setOnClickListener(new DeviceRowClickListener(listener, device.getID()));
        return view;
    }

    /** Hands the tapped row's device id to the listener. */
    private static final class DeviceRowClickListener implements View.OnClickListener {
        private final DeviceSelectCallback listener;
        private final String deviceId;

        DeviceRowClickListener(DeviceSelectCallback listener, String deviceId) {
            this.listener = listener;
            this.deviceId = deviceId;
        }

        @Override
        public void onClick(View view) {
            listener.onDeviceSelected(deviceId);
        }
    }
}
