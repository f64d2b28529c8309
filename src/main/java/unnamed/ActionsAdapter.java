/*
 * Feeds the actions list view from two public lists that callers fill: linked actions come first,
 * then the device's own actions, and one extra blank row ends the list. getView recycles rows
 * through a cached holder and binds fresh click listeners that report the row's action id to the
 * listener. It also colours the first hex colour code in the described text with that same colour.
 * The device set is read on every bind, both to name linked rows and to describe triggers.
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
import android.widget.ArrayAdapter;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.LinkedActionWithParams;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

public final class ActionsAdapter extends ArrayAdapter<Object> {
    public List<ActionWithParams> actions = new LinkedList<>();
    public List<LinkedActionWithParams> linkedActions = new LinkedList<>();
    public Set<Device> devices = new HashSet<>();
    final ActionListener actionListener;

    public ActionsAdapter(final Context context, final ActionListener actionListener) {
        // The backing array is empty because getCount and getItem are overridden to read the two
        // lists instead.
        super(context, R.layout.local_actions_list_item, new ActionWithParams[0]);
        this.actionListener = actionListener;
    }

    @Override
    public final Object getItem(final int position) {
        // Example: with 2 linked and 3 own actions, positions 0–1 return linked entries and
        // positions 2–4 return own actions 0–2. The blank position 5 would be out of range, so
        // getView never asks for it.
        return position < linkedActions.size() ?
                linkedActions.get(position) :
                actions.get(position - linkedActions.size());
    }

    @Override
    public final int getCount() {
        // linked actions first, then own actions, plus one blank row at the end
        return actions.size() + linkedActions.size() + 1;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        final ActionViewHolder2 avh;
        View view = convertView;
        if (convertView == null) {
            final LayoutInflater factory = LayoutInflater.from(getContext());
            view = factory.inflate(R.layout.local_actions_list_item, null);
            avh = new ActionViewHolder2(this, view);
            view.setTag(avh);
        } else {
            avh = (ActionViewHolder2) view.getTag();
        }
        // The trailing blank row hides every part and drops the click listener, because a recycled
        // view may still carry one from an action row.
        if (position == getCount() - 1) {
            view.setOnClickListener(null);
            view.setBackground(null);
            avh.iconLayout.setVisibility(View.INVISIBLE);
            avh.removeLayout.setVisibility(View.INVISIBLE);
            avh.textLayout.setVisibility(View.INVISIBLE);
            avh.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            // Restores everything the blank row hides, since this view may have been that row
            // before it was recycled.
            view.setBackgroundResource(R.drawable.local_actionbar_clickmenu);
            avh.iconLayout.setVisibility(View.VISIBLE);
            avh.removeLayout.setVisibility(View.VISIBLE);
            avh.textLayout.setVisibility(View.VISIBLE);
            avh.bottomLine.setVisibility(View.VISIBLE);

            boolean linked = false;

            ActionWithParams action = null;
            String actionId = null;

            String deviceId = null;
            String deviceName = null;

            // A linked row carries its main device's id; the device name is looked up in the
            // device set and stays null when no device matches.
            if(position >= linkedActions.size()){
                action = (ActionWithParams)getItem(position);
            } else {
                linked = true;
                LinkedActionWithParams act2 = (LinkedActionWithParams) getItem(position);
                deviceId = act2.getMainDeviceId();
                action = act2.getAction();
                for(Device device : devices)
                    if(act2.getMainDeviceId().equals(device.getDeviceId())){
                        deviceName = device.getDeviceName();
                    }
            }

            actionId = action.getId();

            // New listeners are created on each bind, so a recycled view never reports the action
            // it showed before.
            view.setOnClickListener(new ItemClickListener(this, actionId, linked, deviceId));
            avh.removeButton.setOnClickListener(new RemoveClickListener(this, actionId, linked));
            Matcher matcher;

            String actionText = RuleDescriber.describeAction(action, getContext(), linked, deviceName);
            matcher = RuleDescriber.HEX_COLOR_PATTERN.matcher(actionText);
            // Only the first match is spanned, and it is coloured with the colour the matched text
            // itself names.
            if (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                String hexColor = actionText.substring(start, end);
                Spannable spannable = new SpannableString(actionText);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(hexColor));
                spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                avh.actionText.setText(spannable);
            } else
                avh.actionText.setText(actionText);
            // The trigger line is built from the same action; the device set is passed along for
            // resolving device references.
            String triggerInfo = RuleDescriber.describeTrigger(action, getContext(), devices, linked);
            avh.infoText.setText(triggerInfo);
        }
        return view;
    }
}
