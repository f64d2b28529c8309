/*
 * List adapter that shows each device as a row with an icon and a name, and passes a tap on a row
 * to the OnDeviceClickListener with that row's device. getCount and getItem read the public
 * devices list directly rather than the ArrayAdapter's own storage. Callers therefore replace that
 * list and then call notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Device;

import java.util.LinkedList;
import java.util.List;

public final class DeviceListAdapter2 extends ArrayAdapter {

    /**
     * The data source for getCount, getItem and getView. Callers replace it as a whole.
     */
    public List<Device> devices = new LinkedList<Device>();
    final OnDeviceClickListener listener;

    public DeviceListAdapter2(Context context, OnDeviceClickListener listener) {
        super(context, R.layout.ble_select_group_item);
        this.listener = listener;
    }

    @Override
    public final Object getItem(int position) {
        return getDevice(position);
    }

    @Override
    public final int getCount() {
        return devices.size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View layout = convertView;
        // A row from the ListView is reused when one is passed in. Only new rows are inflated.
        if (layout == null) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            layout = inflater.inflate(R.layout.ble_select_group_item, null);
        }
        final Device device = getDevice(position);
        ((ImageView) layout.findViewById(R.id.icon))
                .setImageResource(CategoryIcons.getInstance().getIcon(device.getCategory().getName()));
        ((TextView) layout.findViewById(R.id.name)).setText(device.getDeviceName());

        // The listener is set again on each bind so that a reused row reports its current device,
        // not the one it showed before.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeviceSelected(device);
            }
        });
        return layout;
    }

    private Device getDevice(int position) {
        return devices.get(position);
    }
}
