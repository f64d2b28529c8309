/*
 * Supplies PageListAdapter with the caption, the selection test and the pick action for each
 * EmitterInfo state of a device state page.
 */
package unnamed;

import android.content.Context;

import com.cytavex.android.smarthome.data.entity.EmitterInfo;

/**
 * States a device emits, with their captions from StateTypeRegistry.
 */
final class EmitterInfoAdapter extends PageListAdapter<EmitterInfo> {
    private final String selectedKey;
    private final String selectedValue;
    private final DeviceStateListener listener;

    EmitterInfoAdapter(Context context, EmitterInfo[] states, String selectedKey, String selectedValue,
                       DeviceStateListener listener) {
        super(context, states);
        this.selectedKey = selectedKey;
        this.selectedValue = selectedValue;
        this.listener = listener;
    }

    @Override
    String getCaption(EmitterInfo state) {
        // The state's name key picks a state type from StateTypeRegistry, whose caption string
        // resource is then resolved through the adapter's context.
        return getContext().getString(StateTypeRegistry.getInstance().findStateType(state.getNameKey()).caption);
    }

    @Override
    boolean isSelected(EmitterInfo state) {
        // A state counts as selected only when both its name and its value match; a null
        // selectedKey or selectedValue selects nothing.
        return state.getStateName().equals(selectedKey) && state.getStateValue().equals(selectedValue);
    }

    @Override
    void onPick(EmitterInfo state) {
        // The listener receives the name, the value and the name key: the same parts the selection
        // test and the caption use.
        listener.onDeviceStateSelected(state.getStateName(), state.getStateValue(), state.getNameKey());
    }
}
