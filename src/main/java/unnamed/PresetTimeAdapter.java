/*
 * Shows one row per duration string in times, marks the row whose text equals selected as
 * activated, and gives each row a click listener that passes its text to the PresetTimeListener.
 * Rows use the platform's single-line activated layout, so the highlight comes from that layout's
 * activated state.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of preset durations in minutes for PresetTimePage; the stored one shows selected, a tap
 * reports the row's value.
 */
public final class PresetTimeAdapter extends BaseAdapter {
    private final Context context;
    private final String[] times;
    private final String selected;
    private final PresetTimeListener listener;

    public PresetTimeAdapter(Context context, String[] times, String selected, PresetTimeListener listener) {
        this.context = context;
        this.times = times;
        this.selected = selected;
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
        // A recycled row is refilled in full below, so it keeps none of the previous row's text,
        // highlight or listener.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_activated_1, parent, false);
        }
        final String time = times[position];
        ((TextView) view.findViewById(android.R.id.text1)).setText(time);
        // TextUtils.equals accepts a null selected, and then no row is activated; matching is
        // exact text, so "5" and "05" differ.
        view.setActivated(TextUtils.equals(time, selected));
        // A new listener is made on each bind so a tap reports this position's value.
        view.setOnClickListener(new TimeClickListener(listener, time));
        return view;
    }

    /** Reports one row's duration. */
    static final class TimeClickListener implements View.OnClickListener {
        private final PresetTimeListener listener;
        private final String time;

        TimeClickListener(PresetTimeListener listener, String time) {
            this.listener = listener;
            this.time = time;
        }

        @Override
        public void onClick(View view) {
            listener.onTimeSelected(time);
        }
    }
}
