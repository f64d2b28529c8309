package unnamed;

import android.content.Context;

import com.cytavex.android.smarthome.R;

/**
 * Preset durations in minutes.
 */
final class PresetTimeAdapter extends PageListAdapter<String> {
    private final String selected;
    private final PresetTimeListener listener;

    PresetTimeAdapter(Context context, String[] times, String selected, PresetTimeListener listener) {
        super(context, times);
        this.selected = selected;
        this.listener = listener;
    }

    @Override
    String getCaption(String time) {
        return time + " " + getContext().getString(R.string.time_min);
    }

    @Override
    boolean isSelected(String time) {
        return time.equals(selected);
    }

    @Override
    void onPick(String time) {
        listener.onTimeSelected(time);
    }
}
