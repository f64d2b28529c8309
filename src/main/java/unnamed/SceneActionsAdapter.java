/*
 * Feeds an expandable list of scene actions grouped by device category. Each category group lists
 * its actions from actionsByCategory followed by one "new action" child, and one empty placeholder
 * group always comes last. Callers fill the public map and devices; clicks are reported through
 * SceneEditCallback, and removals also update the map and redraw the list.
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
import com.cytavex.android.smarthome.data.entity.CategoryAction;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceCategory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

public final class SceneActionsAdapter extends BaseExpandableListAdapter {

    /**
     * Categories in display order; duplicates are detected with DeviceCategory's equals.
     */
    public List<DeviceCategory> categories = new LinkedList<>();
    private Context context;
    SceneEditCallback listener;
    /**
     * Passed to describeTrigger when an action row is drawn.
     */
    public Set<Device> devices;

    /**
     * Keyed by category name; every category added by addCategories gets its own empty list.
     */
    public Map<String, List<CategoryAction>> actionsByCategory = new HashMap<>();

    public SceneActionsAdapter(Context context, SceneEditCallback listener) {
        this.context = context;
        this.listener = listener;
        // Starts with three categories, each with an empty action list, so the list shows four
        // groups before any action is loaded.
        addCategories(Arrays.asList("light", "plug", "weather"));
    }

    @Override
    public final int getGroupCount() {
        // With three categories this gives 4 groups, and index 3 is the placeholder.
        return categories.size() + 1; //+1 for the trailing empty placeholder group
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        if (groupPosition == categories.size()) {
            //the placeholder group has no children
            return 0;
        }
        //access available commands for logical category
        DeviceCategory category = categories.get(groupPosition);
        String categoryName = category.getName();
        if (actionsByCategory.containsKey(categoryName)) {
            // A category with 2 actions has 3 children: the actions at 0 and 1, then the "new
            // action" slot at 2.
            return actionsByCategory.get(categoryName).size() + 1;
        }
        // A category without a map entry still shows its "new action" child.
        return 1;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return groupPosition == categories.size() ? null : categories.get(groupPosition);
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        //the last child of a category is a String that stands for the "new action" item
        String categoryName = categories.get(groupPosition).getName();
        if (actionsByCategory.containsKey(categoryName)) {
            List<CategoryAction> actions = actionsByCategory.get(categoryName);
            // The slot after the actions is returned as its position string, e.g. "2" after two
            // actions; getChildView tells it apart from an action by checking for a String.
            return childPosition == actions.size() ? String.valueOf(childPosition) : actions.get(childPosition);
        }
        return (childPosition == 0) ? String.valueOf(childPosition) : null;
    }

    @Override
    public final long getGroupId(int groupPosition) {
        DeviceCategory category = (DeviceCategory) getGroup(groupPosition);
        // The placeholder group gets id 0; a category gets the hash code of its name.
        return (category != null) ? category.getName().hashCode() : 0;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        Object child = getChild(groupPosition, childPosition);
        // The "new action" slot's id is the hash of its position string; an action's id is the
        // hash of getId().
        return (child != null) ? (child instanceof String ? ((String) child).hashCode() : ((CategoryAction) child).getId().hashCode()) : 0;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final DeviceCategory category = (DeviceCategory) getGroup(groupPosition);
        // convertView is not reused, so every call inflates a fresh row.
        View v = LayoutInflater.from(context).inflate(R.layout.local_scene_device_list_item, null);
        //Hide the content of the trailing placeholder group
        if (category == null) {
            // INVISIBLE keeps the row's space while hiding its content, so the placeholder still
            // takes up room at the end.
            v.findViewById(R.id.lyt_icon).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.lyt_remove).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.text_lyt).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.bottom_line).setVisibility(View.INVISIBLE);
            v.setBackground(null);
        } else {
            ImageView categoryIcon = (ImageView) v.findViewById(R.id.icon);
            categoryIcon.setImageResource(CategoryIcons.getInstance().getIcon(category.getName()));

            TextView categoryName = (TextView) v.findViewById(R.id.title);
            categoryName.setText(context.getString(CategoryIcons.getInstance().getCaption(category.getName())));

            v.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is told only when the category has actions, and it gets the
                    // map's own list, which is cleared right after it returns; a listener that
                    // keeps those actions must copy them.
                    if (actionsByCategory.containsKey(category.getName())) {
                        if (actionsByCategory.get(category.getName()).size() > 0) {
                            listener.onActionsRemoved(actionsByCategory.get(category.getName()));
                        }
                        actionsByCategory.get(category.getName()).clear();
                    }
                    notifyDataSetChanged();
                }
            });
        }
        return v;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        Object child = getChild(groupPosition, childPosition);
        final DeviceCategory category = (DeviceCategory) getGroup(groupPosition);
        View v;
        if (child instanceof String) {
            // Tapping the "new action" row asks the listener to add an action to this row's
            // category.
            v = LayoutInflater.from(context).inflate(R.layout.local_scene_newaction_list_item, null);
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onCategoryAddRequested(category);
                }
            });
        }
        else {
            v = LayoutInflater.from(context).inflate(R.layout.local_actions_list_item, null);
            final CategoryAction action = (CategoryAction) child;
            v.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The single action is wrapped in a new list and reported before it is taken
                    // out of the map.
                    List<CategoryAction> removedActions = new LinkedList<>();
                    removedActions.add(action);
                    listener.onActionsRemoved(removedActions);
                    actionsByCategory.get(category.getName()).remove(action);
                    notifyDataSetChanged();
                }
            });
            String actionTitle = RuleDescriber.describeAction(action, context, false, null);
            // Only the first hex colour found in the title is painted, in that same colour, and
            // the rest of the text keeps the default style.
            final Matcher matcher = RuleDescriber.HEX_COLOR_PATTERN.matcher(actionTitle);
            if (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                String hexColor = actionTitle.substring(start, end);
                Spannable s = new SpannableString(actionTitle);
                s.setSpan(new ForegroundColorSpan(Color.parseColor(hexColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) v.findViewById(R.id.action)).setText(s);
            } else {
                ((TextView) v.findViewById(R.id.action)).setText(actionTitle);
            }
            // The second line describes what triggers the action, using the devices set on the
            // adapter.
            String actionInfo = RuleDescriber.describeTrigger(action, context, devices, false);
            ((TextView) v.findViewById(R.id.action_info)).setText(actionInfo);

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onActionSelected(action);
                }
            });
        }
        return v;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; taps reach the rows through their own click listeners.
        return false;
    }

    /**
     * Names already present are skipped, so an existing category keeps its action list.
     */
    private void addCategories(List<String> categoryNames) {
        for (String name : categoryNames) {
            DeviceCategory category = new DeviceCategory(name);
            if (!categories.contains(category)) {
                categories.add(category);
                actionsByCategory.put(name, new LinkedList<CategoryAction>());
            }
        }
        notifyDataSetChanged();
    }
}
