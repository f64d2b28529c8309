/*
 * Fills a page list with trigger types, asking the adapter base for a caption, selection state and
 * pick action per row. The caption is a string resource found in the registry by the trigger's
 * text, the row equal to the given trigger is marked, and a pick goes to the page.
 */
package unnamed;

import android.content.Context;

import com.cytavex.android.smarthome.data.entity.TriggerType;

/**
 * Trigger types of the trigger page, with their captions from TriggerTypeRegistry.
 */
final class TriggerTypeAdapter extends PageListAdapter<TriggerType> {
    private final TriggerType selected;
    private final BrightnessPage page;

    TriggerTypeAdapter(Context context, TriggerType[] triggers, TriggerType selected, BrightnessPage page) {
        super(context, triggers);
        this.selected = selected;
        this.page = page;
    }

    @Override
    String getCaption(TriggerType trigger) {
        return getContext().getString(TriggerTypeRegistry.getInstance().findTriggerType(trigger.toString()).caption);
    }

    @Override
    boolean isSelected(TriggerType trigger) {
        // Compares by reference; a null selected trigger marks no row.
        return trigger == selected;
    }

    @Override
    void onPick(TriggerType trigger) {
        page.onTriggerSelected(trigger);
    }
}
