/*
 * Feeds an ExpandableListView with one group per device whose children are its own actions
 * followed by linked actions, which other devices hold with an ON_STATE trigger naming it.
 * ActionsListFragment replaces the public collections wholesale after each load, while
 * expandedDeviceIds survives loads because it stores device ids, not positions. Row clicks go to
 * ActionsListener: selection is passed straight on, while removal also drops the action from both
 * maps and redraws without waiting for the server.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.LinkedActionWithParams;
import com.cytavex.android.smarthome.data.entity.TriggerType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

public final class DeviceActionsAdapter extends BaseExpandableListAdapter {
    /**
     * devices sets group order and positions; both action maps need a list for each of its device
     * ids.
     */
    public List<Device> devices = new LinkedList<>();
    public Map<String, String> deviceNames = new HashMap<>();
    public Map<String, List<ActionWithParams>> actionsByDevice = new HashMap<>();
    public Map<String, List<LinkedActionWithParams>> linkedActionsByDevice = new HashMap<>();
    /**
     * Expansion is tracked here by device id instead of being asked of the view, and isExpanded
     * reads only this set.
     */
    public Set<String> expandedDeviceIds = new HashSet<>();
    
    private final Context context;
    final ActionsListener listener;
    
    public final boolean isExpanded(int position) {
        return expandedDeviceIds.contains(devices.get(position).getDeviceId());
    }
    
    @Override
    public final int getGroupCount() {
        return devices.size();
    }
    
    @Override
    public final int getChildrenCount(int groupPosition) {
        // Both maps must hold a list for the device, as LoadActionsTask seeds an empty one per
        // device; the count is own plus linked rows.
        int n = actionsByDevice.get(devices.get(groupPosition).getDeviceId()).size();
        n += linkedActionsByDevice.get(devices.get(groupPosition).getDeviceId()).size();
        return n;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return devices.get(groupPosition);
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        String deviceId = devices.get(groupPosition).getID();
        // Positions below the own-action count pick own actions and the rest are offset into the
        // linked list: with 3 own and 2 linked actions, childPosition 4 returns linked index 1.
        if (actionsByDevice.get(deviceId).size() > childPosition ) {
            return actionsByDevice.get(deviceId).get(childPosition);
        }
        return linkedActionsByDevice.get(deviceId).get(childPosition-actionsByDevice.get(deviceId).size());
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Ids combine both positions, e.g. group 2, child 5 gives 2005; they follow positions,
        // which is why hasStableIds returns false.
        return 1000 * groupPosition + childPosition;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    public DeviceActionsAdapter(Context context, ActionsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final View getGroupView(final int i, boolean isLastChild, View view, ViewGroup viewGroup) {
        final Device item = (Device)getGroup(i);
        View v = LayoutInflater.from(context).inflate(R.layout.local_actions_device_list_item, null);
        ((ImageView)v.findViewById(R.id.collapse_image)).setImageResource(isExpanded(i) ? 
                R.drawable.ic_down : R.drawable.ic_up);
        ImageView image = (ImageView)v.findViewById(R.id.icon);
        
        try 
        {
            image.setImageResource(CategoryIcons.getInstance().getIcon(item.getCategory().getName()));
            
            ((TextView)v.findViewById(R.id.title)).setText(item.getDeviceName());
        }
        catch (Exception e)
        {
            // A failure while setting icon or title is logged with the position and whichever of
            // id, name and category exist; the row is still returned with its toggle bound.
            AppLogger.error("DEVICE", "pos = " + i + " / " + devices.size());
            if (item == null) {
                AppLogger.error("DEVICE", "item == null" );
            } else  {
                AppLogger.error("DEVICE", "id = " + item.getDeviceId());
                AppLogger.error("DEVICE", "name = " + item.getDeviceName());
                if (item.getCategory() == null) {
                    AppLogger.error("DEVICE", "category == null ");
                } else {
                    AppLogger.error("DEVICE", "category.name = " + item.getCategory().getName());
                }
            }
        }
        
        View collapse = v.findViewById(R.id.collapse);
        collapse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener updates expansion first; notifyDataSetChanged then redraws the
                // arrow from the new set.
                listener.onToggleGroup(i);
                notifyDataSetChanged();
            }
        });
        return v;
    }

    @Override
    public final View getChildView(int i, int cp, boolean isLastChild, View convertView, ViewGroup parent) {
        Object item = getChild(i, cp);
        View v = null;

        final Device g = (Device)getGroup(i);
        if (item instanceof ActionWithParams) {
            v = LayoutInflater.from(context).inflate(R.layout.local_actions_list_item, null);
            bindRemoveButton(v, (ActionWithParams)item, g.getID());
            bindActionView(v, (ActionWithParams)item, false, null, g.getID());
        } else if (item instanceof LinkedActionWithParams) {
            v = LayoutInflater.from(context).inflate(R.layout.local_actions_list_item, null);
            // Linked rows are bound to the main device, which owns the action, and that device's
            // name from deviceNames is the subject of the description.
            bindRemoveButton(v, ((LinkedActionWithParams)item).getAction(), ((LinkedActionWithParams)item).getMainDeviceId());
            bindActionView(v, ((LinkedActionWithParams)item).getAction(), true, 
                    deviceNames.get(((LinkedActionWithParams)item).getMainDeviceId()),
                    ((LinkedActionWithParams)item).getMainDeviceId());
        }
        return v;
    }
    
    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
    
    private void bindActionView(View view, final ActionWithParams action, final boolean linked, 
            String subject, final String deviceId) {
        String actionDescription = RuleDescriber.describeAction(action, context, linked, subject);
        Matcher m = RuleDescriber.HEX_COLOR_PATTERN.matcher(actionDescription);
        // Only the first color match in the description is tinted, in the color its own text
        // names, so the matched text must be something Color.parseColor accepts.
        if (m.find())
        {
            int a = m.start();
            int b = m.end();
            String s = actionDescription.substring(a, b);
            SpannableString res = new SpannableString(actionDescription);
            res.setSpan(new ForegroundColorSpan(Color.parseColor(s)), a, b, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView)view.findViewById(R.id.action)).setText(res);
        }
        else
        {
            ((TextView)view.findViewById(R.id.action)).setText(actionDescription);
        }

        String actionInfo = RuleDescriber.describeTrigger(action, context, devices, linked);        
        ((TextView)view.findViewById(R.id.action_info)).setText(actionInfo);
        
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onActionSelected(deviceId, action, linked);
            }
        });
    }
    
    private void bindRemoveButton(View view, final ActionWithParams action, final String deviceId) {
        View remove = view.findViewById(R.id.remove);
        remove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener runs first so the fragment records the scroll position before the
                // row disappears; the local removal follows without waiting for the server.
                listener.onActionRemove(deviceId, action);
                actionsByDevice.get(deviceId).remove(action);
                // An ON_STATE action is also listed under the device named by its device_id
                // trigger parameter, as LoadActionsTask files it, so that wrapper is found by
                // comparing wrapped actions and removed too; if several match, the last one is
                // removed.
                if (action.getAction().getTrigger().equals(TriggerType.ON_STATE)) {
                    String d = action.getTriggerParams().get("device_id");
                    if (linkedActionsByDevice.containsKey(d)) {
                        LinkedActionWithParams r = null;
                        for (LinkedActionWithParams item : linkedActionsByDevice.get(d)) {
                            if (item.getAction().equals(action)) {
                                r = item;
                            }
                        }
                        if (r != null) {
                            linkedActionsByDevice.get(d).remove(r);
                        }
                    }
                }
                notifyDataSetChanged();
            }
        });
    }
}
