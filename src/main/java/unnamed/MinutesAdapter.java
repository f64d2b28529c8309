/*
 * Backs the minutes grid in the interval dialog. Each cell shows one string from the values array,
 * and the cell whose text equals selectedValue is drawn selected. Item ids are simply positions.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;

public final class MinutesAdapter extends BaseAdapter {

    private String[] values;
    private String selectedValue;

    public MinutesAdapter(final String[] values, String selectedValue) {

        this.values = values;
        this.selectedValue = selectedValue;
    }

    @Override
    public final int getCount() {
        return values.length;
    }

    @Override
    public final Object getItem(final int position) {
        return values[position];
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        // A recycled cell carries its MinutesViewHolder as its tag, so the text and layout views
        // are looked up only when a cell is first inflated.
        MinutesViewHolder holder = null;
        View view = convertView;
        if (view != null) {
            holder = (MinutesViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_listitem_minutes, null);
            holder = new MinutesViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.minutes_textview);
            holder.layout = (LinearLayout) view.findViewById(R.id.min_lyt);
            view.setTag(holder);
        }

        final String min = values[position];
        // Selection is by string equality: a selectedValue of "5" highlights the "5" cell, and a
        // value not in the array highlights nothing.
        holder.layout.setSelected(TextUtils.equals(String.valueOf(min), selectedValue));

        holder.textView.setText(min);
        return view;
    }

}
