package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.cytavex.android.smarthome.R;

/**
 * Rows of an action editor list page: a caption, an optional icon and a check mark on the current
 * choice. A tap on a row hands its item to onPick.
 */
abstract class PageListAdapter<T> extends ArrayAdapter<T> {

    PageListAdapter(Context context, T[] items) {
        super(context, R.layout.local_page_select_action_item, items);
    }

    abstract String getCaption(T item);

    abstract boolean isSelected(T item);

    abstract void onPick(T item);

    /**
     * A drawable resource, or 0 for none.
     */
    int getIconRes(T item) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.local_page_select_action_item, parent, false);
        }
        final T item = getItem(position);
        CheckedTextView titleView = (CheckedTextView) convertView.findViewById(R.id.title);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
        titleView.setText(getCaption(item));
        titleView.setChecked(isSelected(item));
        int icon = getIconRes(item);
        if (icon != 0) {
            iconView.setImageResource(icon);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new PickClickListener<T>(this, item));
        return convertView;
    }

    /**
     * Hands a tapped row's item to its adapter.
     */
    static final class PickClickListener<T> implements View.OnClickListener {
        final PageListAdapter<T> adapter;
        final T item;

        PickClickListener(PageListAdapter<T> adapter, T item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            adapter.onPick(item);
        }
    }
}
