package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.cytavex.android.smarthome.data.entity.EmitterInfo;

/**
 * Rows of the states a device emits, by caption, the saved key and value ticked; a tap hands the
 * state to the listener.
 */
public final class EmitterInfoAdapter extends BaseAdapter {
    private final Context context;
    private final EmitterInfo[] states;
    private final String selectedKey;
    private final String selectedValue;
    private final DeviceStateListener listener;

    public EmitterInfoAdapter(Context context, EmitterInfo[] states, String selectedKey, String selectedValue,
                              DeviceStateListener listener) {
        this.context = context;
        this.states = states;
        this.selectedKey = selectedKey;
        this.selectedValue = selectedValue;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return states.length;
    }

    @Override
    public Object getItem(int position) {
        return states[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        EmitterInfo state = states[position];
        view.setText(StateTypeRegistry.getInstance().findStateType(state.getNameKey()).caption);
        view.setChecked(TextUtils.equals(state.getStateName(), selectedKey)
                && TextUtils.equals(state.getStateValue(), selectedValue));
        view.setOnClickListener(new StateRowClickListener(listener, state));
        return view;
    }

    /** Hands the tapped row's state to the listener. */
    private static final class StateRowClickListener implements View.OnClickListener {
        private final DeviceStateListener listener;
        private final EmitterInfo state;

        StateRowClickListener(DeviceStateListener listener, EmitterInfo state) {
            this.listener = listener;
            this.state = state;
        }

        @Override
        public void onClick(View view) {
            listener.onDeviceStateSelected(state.getStateName(), state.getStateValue(), state.getNameKey());
        }
    }
}
