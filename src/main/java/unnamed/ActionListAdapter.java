/*
 * Binds a list of action summary rows to a ListView. Each row shows the item's label, a caption
 * chosen by its item type, and at most one of two icons. Tapping a row reports that type to the
 * page listener. The fragment replaces the public items list and then calls notifyDataSetChanged;
 * getCount and getItem read that list rather than the ArrayAdapter's own storage, which the
 * constructor leaves empty. Rows are recycled through a holder kept in the view tag.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cytavex.android.smarthome.R;

import java.util.LinkedList;
import java.util.List;

public final class ActionListAdapter extends ArrayAdapter {
	
	/**
	 * The fragment replaces this list whole after each load, and the overridden count and item
	 * lookups are the only way rows reach the ListView.
	 */
	public List<ActionListItem> items = new LinkedList<ActionListItem>();
	ActionPageListener listener;

	public ActionListAdapter(Context context, ActionPageListener listener) {
		// The empty array only satisfies the ArrayAdapter constructor; getView inflates this same
		// layout itself.
		super(context, R.layout.local_view_action_list_item, new ActionListItem[0]);
		this.listener = listener;
	}
	
	private ActionListItem itemAt(int at) {
		return items.get(at);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return itemAt(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ActionViewHolder holder;
		
		// A new row is inflated and its holder cached in the tag only once; recycled rows reuse
		// the holder, so the view lookups run only at creation.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.local_view_action_list_item, null);
			holder = new ActionViewHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ActionViewHolder) convertView.getTag();
		}
		
		// Copied to a final local so the click listener captures this row's type, not the type of
		// a later binding of the same recycled view.
		final int type = itemAt(position).type;
		
		// Set on every bind because a recycled view would otherwise keep the listener, and so the
		// type, of its previous row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPageSelected(type);
			}
		});
		
		holder.nameView.setText(itemAt(position).label);
		// Both icons are hidden first so a recycled row never keeps the previous row's icon; each
		// case below shows only the icon it fills, and LEVEL, PRESET_TYPE and PRESET_TIME show
		// none.
		holder.iconView.setVisibility(View.INVISIBLE);
		holder.deviceIconView.setVisibility(View.INVISIBLE);
		
		switch (itemAt(position).type) {
			
			case ItemType.COLOR:
				holder.typeView.setText(R.string.local_actions_page_color);
				GradientDrawable colorDrawable = new GradientDrawable();
				// detail must be a color string that Color.parseColor accepts, such as #ff0500
				// from the raw RGB summary, or the call throws IllegalArgumentException.
				colorDrawable.setColor(Color.parseColor(itemAt(position).detail));
				colorDrawable.setShape(GradientDrawable.OVAL);
				holder.deviceIconView.setImageDrawable(colorDrawable);
				holder.deviceIconView.setVisibility(View.VISIBLE);
				break;
				
			case ItemType.TRIGGER_DEVICE:
				holder.typeView.setText(R.string.local_actions_page_device);
				// For device rows, level carries a drawable resource id taken from the device
				// category icon, not a level value.
				holder.deviceIconView.setImageResource(itemAt(position).level);
				holder.deviceIconView.setVisibility(View.VISIBLE);
				break;
				
			case ItemType.DEVICE_STATE:
				holder.typeView.setText(R.string.local_actions_page_device_state);
				holder.iconView.setImageResource(R.drawable.ic_state_colored);
				holder.iconView.setVisibility(View.VISIBLE);
				break;
				
			case ItemType.DEVICE_LINKED:
				holder.typeView.setText(R.string.local_actions_page_device);
				holder.deviceIconView.setImageResource(itemAt(position).level);
				holder.deviceIconView.setVisibility(View.VISIBLE);
				break;
				
			case ItemType.DEVICE_STATE_LINKED:
				holder.typeView.setText(R.string.local_actions_page_device_state);
				holder.iconView.setImageResource(R.drawable.ic_state_colored);
				holder.iconView.setVisibility(View.VISIBLE);
				break;	

			case ItemType.DATE:
				holder.typeView.setText(R.string.local_actions_page_date);
				holder.iconView.setImageResource(R.drawable.ic_date);
				holder.iconView.setVisibility(View.VISIBLE);
				break;
				
			case ItemType.LEVEL:
				holder.typeView.setText(R.string.local_actions_page_level);
				break;
				
			case ItemType.LEVEL_WARM_COLD:
				holder.typeView.setText(R.string.local_actions_page_level);
				GradientDrawable colorDrawableWM = new GradientDrawable();
				colorDrawableWM.setColor(Color.parseColor(itemAt(position).detail));
				colorDrawableWM.setShape(GradientDrawable.OVAL);
				holder.deviceIconView.setImageDrawable(colorDrawableWM);
				holder.deviceIconView.setVisibility(View.VISIBLE);
				break;				
				
			case ItemType.TIME:
				holder.typeView.setText(R.string.local_actions_page_time);
				holder.iconView.setImageResource(R.drawable.ic_time_colored);
				holder.iconView.setVisibility(View.VISIBLE);
				break;
				
			case ItemType.TRIGGER:
				holder.typeView.setText(R.string.local_actions_page_trigger);
				holder.iconView.setImageResource(R.drawable.ic_devices_colored);
				holder.iconView.setVisibility(View.VISIBLE);
				break;	
				
			// The main action type row and the linked action type row share one caption and icon
			// here; only PageListener sends them to different pages.
			case ItemType.PAGE_TYPE:
			case ItemType.LINKED_TYPE:
				holder.typeView.setText(R.string.local_actions_page_type);
				holder.iconView.setImageResource(R.drawable.ic_actions_colored);
				holder.iconView.setVisibility(View.VISIBLE);
				break;	
				
			case ItemType.PRESET_TYPE:
				holder.typeView.setText(R.string.local_actions_page_preset_type);
				break;
				
			case ItemType.PRESET_TIME:
				holder.typeView.setText(R.string.local_actions_page_preset_time);
				break;				
		}
		
		return convertView;
	}
}
