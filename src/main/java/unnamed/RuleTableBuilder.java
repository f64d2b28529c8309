package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.Scene;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;
import com.cytavex.android.smarthome.data.entity.admin.Action;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;
import com.cytavex.android.smarthome.data.entity.admin.Rule;
import com.cytavex.android.smarthome.data.entity.admin.RuleType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the rules table of the user and role editors into the view with id rules_holder. There is
 * one section per object type and admin action, whose toggles allow or deny that action on every
 * object ("--ALL--"), and under it one row per device, scene or scene template for the actions done
 * on a single object. The toggles start from the rules given and report each change to the
 * RuleChangeListener.
 */
public final class RuleTableBuilder {

    final Context context;
    final RuleChangeListener listener;

    public RuleTableBuilder(Context context, RuleChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void build(HomeSnapshot snapshot, View root) {
        ViewGroup holder = (ViewGroup) root.findViewById(R.id.rules_holder);
        holder.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);

        for (TypeDefinition objectDefinition : ObjectTypeRegistry.getInstance().objectTypes) {
            ObjectType objectType = ObjectType.valueOf(objectDefinition.key);
            for (TypeDefinition actionDefinition : AdminObjectTypeRegistry.getInstance().objectTypes) {
                ActionType actionType = ActionType.valueOf(actionDefinition.key);
                if (!objectType.getActions().contains(actionType)) {
                    continue;
                }

                RuleSectionHolder section = new RuleSectionHolder(this);
                View sectionView = inflater.inflate(R.layout.local_rule_section_item, holder, false);
                ((TextView) sectionView.findViewById(R.id.title)).setText(
                        context.getString(objectDefinition.caption) + ": " + context.getString(actionDefinition.caption));
                section.primaryToggle = (ToggleButton) sectionView.findViewById(R.id.btn_grant);
                section.secondaryToggle = (ToggleButton) sectionView.findViewById(R.id.btn_deny);
                bindToggles(snapshot, objectType, actionType, Action.ALL, section.primaryToggle, section.secondaryToggle);
                holder.addView(sectionView);

                // Creating concerns no existing object, so it has only the section toggles.
                if (actionType == ActionType.CREATE) {
                    continue;
                }

                for (Map.Entry<String, String> object : listObjects(snapshot, objectType).entrySet()) {
                    RuleRowHolder row = new RuleRowHolder(this);
                    row.rowView = inflater.inflate(R.layout.local_rule_row_item, holder, false);
                    ((TextView) row.rowView.findViewById(R.id.title)).setText(object.getValue());
                    row.primaryToggle = (ToggleButton) row.rowView.findViewById(R.id.btn_grant);
                    row.secondaryToggle = (ToggleButton) row.rowView.findViewById(R.id.btn_deny);
                    row.checkedListener = bindToggles(snapshot, objectType, actionType, object.getKey(),
                            row.primaryToggle, row.secondaryToggle);
                    section.rows.add(row);
                    holder.addView(row.rowView);
                }
            }
        }
    }

    /**
     * Checks the allow or deny toggle after the rule stored for this action and object, then
     * attaches the listener, so presetting sends nothing.
     */
    private RuleToggleListener bindToggles(HomeSnapshot snapshot, ObjectType objectType, ActionType actionType,
                                           String objectUid, ToggleButton grantToggle, ToggleButton denyToggle) {
        for (Rule rule : snapshot.rules) {
            if (rule.getAction().getObjectType() == objectType
                    && rule.getAction().getActionType() == actionType
                    && objectUid.equals(rule.getAction().getObjectUID())) {
                grantToggle.setChecked(rule.getRuleType() == RuleType.GRANT);
                denyToggle.setChecked(rule.getRuleType() == RuleType.DENY);
            }
        }
        RuleToggleListener toggleListener = new RuleToggleListener(listener, objectType, actionType, objectUid,
                grantToggle, denyToggle);
        grantToggle.setOnCheckedChangeListener(toggleListener);
        denyToggle.setOnCheckedChangeListener(toggleListener);
        return toggleListener;
    }

    /**
     * The single objects of a type that rules can name, id to name: the location's devices and
     * scenes and the scene templates. Other types have none.
     */
    private static Map<String, String> listObjects(HomeSnapshot snapshot, ObjectType objectType) {
        Map<String, String> objects = new LinkedHashMap<String, String>();
        if (objectType == ObjectType.DEVICE && snapshot.location != null && snapshot.location.getAllDevices() != null) {
            for (Device device : snapshot.location.getAllDevices()) {
                objects.put(device.getDeviceId(), device.getDeviceName());
            }
        } else if (objectType == ObjectType.SCENE && snapshot.location != null && snapshot.location.getAllScenes() != null) {
            for (Scene scene : snapshot.location.getAllScenes()) {
                objects.put(scene.getID(), scene.getName());
            }
        } else if (objectType == ObjectType.SCENE_TEMPLATE && snapshot.scenes != null) {
            for (SceneTemplate template : snapshot.scenes) {
                objects.put(template.getID(), template.getName());
            }
        }
        return objects;
    }
}
