package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * Rows of preset durations in minutes, the saved one ticked; a tap hands the value to the listener.
 */
public final class PresetTimeAdapter extends BaseAdapter {
    private final Context context;
    private final String[] times;
    private final String selectedTime;
    private final PresetTimeListener listener;

    public PresetTimeAdapter(Context context, String[] times, String selectedTime, PresetTimeListener listener) {
        this.context = context;
        this.times = times;
        this.selectedTime = selectedTime;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return times.length;
    }

    @Override
    public Object getItem(int position) {
        return times[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        String time = times[position];
        view.setText(time);
        view.setChecked(time.equals(selectedTime));
        view.setOnClickListener(new TimeRowClickListener(listener, time));
        return view;
    }

    /** Hands the tapped row's duration to the listener. */
    private static final class TimeRowClickListener implements View.OnClickListener {
        private final PresetTimeListener listener;
        private final String time;

        TimeRowClickListener(PresetTimeListener listener, String time) {
            this.listener = listener;
            this.time = time;
        }

        @Override
        public void onClick(View view) {
            listener.onTimeSelected(time);
        }
    }
}
