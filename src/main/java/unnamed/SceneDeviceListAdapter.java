/*
 * Backs an expandable list of a scene's devices. Each device is a group whose children are its own
 * actions, then the actions on other devices that its state triggers, then a trailing new-action
 * row; one empty group ends the list. addActions fills sceneDevices, deviceActions and
 * triggerActions, pulling in each trigger device it finds. Remove buttons edit these collections
 * in place and report to the SceneDeviceListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceAction;
import com.cytavex.android.smarthome.data.entity.TriggerType;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

public final class SceneDeviceListAdapter extends BaseExpandableListAdapter {

    private Context context;

    SceneDeviceListener listener;

    /**
     * getGroup uses this to swap in the matching device, and addActions scans it for trigger
     * devices; addActions needs it non-null whenever an ON_STATE action is added.
     */
    public Set<Device> allDevices;

    public List<Device> sceneDevices = new LinkedList<>();

    /**
     * Both maps are keyed by device id. deviceActions holds the actions whose own device has that
     * id. triggerActions holds actions of other devices triggered by that device's state, each
     * wrapped with the acting device's name.
     */
    public Map<String, List<DeviceAction>> deviceActions = new HashMap<>();
    // external (listening) events
    public Map<String, List<TriggeredAction>> triggerActions = new HashMap<>();

    public SceneDeviceListAdapter(Context context, SceneDeviceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final int getGroupCount() {
        // The extra group is an empty spacer after the last device; getGroup returns null for it.
        return sceneDevices.size() + 1;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        int result;
        // The spacer group has no children, while every device group has at least the new-action
        // row. Example: 2 own actions and 1 triggered action give 4 children.
        if (groupPosition == sceneDevices.size()) { // last position
            result = 0;
        } else {
            result = 1; // 1 for "+ New action"
            Device s = sceneDevices.get(groupPosition);
            String key = s.getDeviceId();
            if (deviceActions.containsKey(key)) {
                result += deviceActions.get(key).size();
            }
            if (triggerActions.containsKey(key)) {
                result += triggerActions.get(key).size();
			}
        }
        return result;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        Device result = null;
        if (groupPosition == sceneDevices.size()) { // last position
            result = null;
        } else {
            result = sceneDevices.get(groupPosition);
			// When allDevices is set, the list entry is replaced by the allDevices instance with
			// the same device id, the last match winning; otherwise the sceneDevices entry is
			// returned.
			if (allDevices != null) {
	            for (Device d : allDevices) {
	                if (d.getDeviceId().equals(result.getDeviceId())) {
	                    result = d;
	                }
	            }
        	}
        }
        return result;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        Device current = sceneDevices.get(groupPosition);
        String key = current.getDeviceId();
        Object result = null;
        // addActions always creates both map entries together, so a device holding only one of
        // them gets just the new-action row at position 0. Example: with 2 actions and 1 trigger,
        // positions 0-1 are actions, 2 is the triggered action and 3 is the new-action row.
        if (deviceActions.containsKey(key) && triggerActions.containsKey(key)) {
            List<DeviceAction> actions = deviceActions.get(key);
            List<TriggeredAction> triggers = triggerActions.get(key);
            if (childPosition == actions.size() + triggers.size()) {
                // last position for newAction
                result = String.valueOf(childPosition); // any non-null string will do
            } else if (childPosition < actions.size()) {
                result = actions.get(childPosition);
            } else {
                result = triggers.get(childPosition - actions.size());
            }
        } else if (childPosition == 0) {
            // only position for newAction
            result = String.valueOf(childPosition);
        }
        return result;
    }

    @Override
    public final long getGroupId(int groupPosition) {
        Device p = (Device) getGroup(groupPosition);
        return p != null ? p.getDeviceId().hashCode() : 0;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        long result = 0;
        Object object = getChild(groupPosition, childPosition);
		if (object != null) {
            if (object instanceof String) {
                // The new-action row's id is the hash of its position string; action rows use the
                // hash of the action id, unwrapping a TriggeredAction first.
                result = object.hashCode();
			} else {
                DeviceAction action = object instanceof TriggeredAction
                        ? ((TriggeredAction) object).action : (DeviceAction) object;
                result = action.getId().hashCode();
			}
        }
        return result;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }


    @Override
    public final View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
										 ViewGroup parent) {
        final Device pr = (Device) getGroup(groupPosition);
        View result = LayoutInflater.from(context).inflate(R.layout.local_scene_device_list_item, null);
        // The spacer group keeps the row's space but hides its content, line and background.
        if (pr == null) {
            result.findViewById(R.id.lyt_icon).setVisibility(View.INVISIBLE);
            result.findViewById(R.id.lyt_remove).setVisibility(View.INVISIBLE);
            result.findViewById(R.id.text_lyt).setVisibility(View.INVISIBLE);
            result.findViewById(R.id.bottom_line).setVisibility(View.INVISIBLE);
            result.setBackground(null);
        } else {
            ImageView img = (ImageView) result.findViewById(R.id.icon);

            // Any exception while binding the icon, name or remove button is caught and logged
            // with the position, the allDevices size and the device's fields, leaving the row
            // partly filled.
            try {
                int ir = CategoryIcons.getInstance().getIcon(pr.getCategory().getName());
                img.setImageResource(ir);
                TextView deviceName = (TextView) result.findViewById(R.id.title);
                deviceName.setText(pr.getDeviceName());
                result.findViewById(R.id.remove).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removing a device reports its own actions to the listener only
                                // when that list is non-empty, then drops the list and the group.
                                if (deviceActions.containsKey(pr.getID())) {
                                    if (deviceActions.get(pr.getID()).size() > 0) {
                                        listener.onActionsRemove(deviceActions.get(pr.getID()));
                                    }
                                    deviceActions.remove(pr.getID());
								}
                                sceneDevices.remove(pr);

                                notifyDataSetChanged();
							}
						});
			} catch(Exception e) {
                AppLogger.error("DEVICE", "pos = " + groupPosition + " / " + (allDevices == null ? "null" : allDevices.size()));
                if (pr == null) {
                    AppLogger.error("DEVICE", "item == null");
				} else {
                    AppLogger.error("DEVICE", "id = " + pr.getDeviceId());
                    AppLogger.error("DEVICE", "name = " + pr.getDeviceName());
                    if (pr.getCategory() == null) {
                        AppLogger.error("DEVICE", "category == null ");
					} else {
                        AppLogger.error("DEVICE", "category.name = " + pr.getCategory().getName());
					}
				}
			}

        }
        return result;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                         View convertView, ViewGroup parent) {
        View result = null;
		final Object child = getChild(groupPosition, childPosition);
		final Device device = (Device) getGroup(groupPosition);
		// The child's type decides the layout: a String is the new-action row, a plain
		// DeviceAction is the device's own action, and a TriggeredAction is shown with dis set and
		// the acting device's name.
		if (child instanceof String) {
			result = LayoutInflater.from(context).inflate(R.layout.local_scene_newaction_list_item, null);
			result.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onAddAction(device);
				}
			});
		} else if (child instanceof DeviceAction) {
			result = LayoutInflater.from(context).inflate(R.layout.local_actions_list_item, null);
			DeviceAction da = (DeviceAction) child;
			bindRemoveButton(result, da);
			bindAction(result, da, false, null);
		} else if (child instanceof TriggeredAction) {
			result = LayoutInflater.from(context).inflate(R.layout.local_actions_list_item, null);
			DeviceAction da = ((TriggeredAction) child).action;
			bindRemoveButton(result, da);
			bindAction(result, da, true, ((TriggeredAction) child).triggerDeviceName);
		}
		return result;
	}

    /**
     * Fills an action row. The action text gets a foreground color span over the first substring
     * matched by RuleDescriber.HEX_COLOR_PATTERN, parsed with Color.parseColor. The info line gets
     * the trigger description, and a click reports the action with dis.
     */
    private void bindAction(View layout, final DeviceAction da, final boolean dis, final String triggeredByDevice) {
		String desc = RuleDescriber.describeAction(da, context, dis, triggeredByDevice);
		Matcher m = RuleDescriber.HEX_COLOR_PATTERN.matcher(desc);
		if (m.find()) {
			int start = m.start(), end = m.end();
			String colorText = desc.substring(start, end);
			Spannable spanText = new SpannableString(desc);
			int color = Color.parseColor(colorText);
			spanText.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			TextView tv = (TextView) layout.findViewById(R.id.action);
			tv.setText(spanText);
		} else {
			TextView tv = (TextView) layout.findViewById(R.id.action);
			tv.setText(desc);
		}

		desc = RuleDescriber.describeTrigger(da, context, allDevices, dis);
        TextView tv = (TextView) layout.findViewById(R.id.action_info);
        tv.setText(desc);

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onActionClick(da, dis);
			}
		});
	}

    /**
     * The remove button tells the listener first. It then deletes the action from its device's
     * list and, for ON_STATE actions, the wrapper listed under the trigger device_id, then
     * refreshes.
     */
    private void bindRemoveButton(View result, final DeviceAction da) {
		result.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<DeviceAction> toRemove = new LinkedList<>();
				toRemove.add(da);
				listener.onActionsRemove(toRemove);
				if (deviceActions.containsKey(da.getDevice().getDeviceId())) {
					deviceActions.get(da.getDevice().getID()).remove(da);
				}
				if (da.getAction().getTrigger().equals(TriggerType.ON_STATE)) {
					String id = da.getTriggerParams().get("device_id");
					if (triggerActions.containsKey(id)) {
						List<TriggeredAction> triggersList = triggerActions.get(id);
						TriggeredAction tar = null;
						// Wrappers are matched by equals on the wrapped action; if several match,
						// only the last one is removed.
						for (TriggeredAction ta : triggersList) {
							if (ta.action.equals(da)) {
								tar = ta;
							}
						}
						if (tar != null) {
							triggersList.remove(tar);
						}
					}
				}

				notifyDataSetChanged();
			}
		});
	}

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    /**
     * Merges actions into the groups. Each action's device becomes a group the first time it is
     * seen, with empty lists in both maps, and the action is added unless already present.
     * Example: light L listening to sensor S adds groups L and S, puts the action in L's
     * deviceActions, and puts a TriggeredAction naming L under S.
     */
    public final void addActions(List<DeviceAction> result) {
        for (DeviceAction da : result) {
            if (!sceneDevices.contains(da.getDevice())) {
                sceneDevices.add(da.getDevice());
                deviceActions.put(da.getDevice().getID(), new LinkedList<DeviceAction>());
                triggerActions.put(da.getDevice().getID(), new LinkedList<TriggeredAction>());
            }
            if (!deviceActions.get(da.getDevice().getID()).contains(da)) {
                deviceActions.get(da.getDevice().getID()).add(da);
            }
			if (da.getAction().getTrigger().equals(TriggerType.ON_STATE)) {
				String idDeviceListened = da.getTriggerParams().get("device_id");
				Device triggerDevice = null;
				// allDevices must be non-null here; a device_id that matches no device leaves the
				// action listed only under its own device.
				for (Device device : allDevices) {
					if (device.getID().equals(idDeviceListened)) {
						triggerDevice = device;
					}
				}
				if (triggerDevice != null) {
					if (!sceneDevices.contains(triggerDevice)) {
						sceneDevices.add(triggerDevice);
						deviceActions.put(idDeviceListened, new LinkedList<DeviceAction>());
						triggerActions.put(idDeviceListened, new LinkedList<TriggeredAction>());
					}
					// register this action under the device whose state triggers it,
					// since the action's own device listens for one of its states
					triggerActions.get(idDeviceListened).add(
							new TriggeredAction(da, da.getDevice().getDeviceName())
					);
				}
			}
        }
		notifyDataSetChanged();
    }
}
