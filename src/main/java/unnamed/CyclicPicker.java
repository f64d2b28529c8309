/*
 * Shows one item at a time inside a FrameLayout and cycles through them on taps. Each tap on the
 * container moves to the next item, wrapping to the first, and restarts a two-second timer. When
 * the timer fires, hideRunnable hides the container and, if the selection changed, passes the
 * shown item's value to the listener. A subclass calls setItems from its constructor, and a caller
 * then calls show. show creates the Handler, so cancelHide and taps need show to have run first.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

public abstract class CyclicPicker {
    final FrameLayout container;
    PickerItem[] items;
    PickerSelectListener listener;
    Handler handler;
    /**
     * Set by a tap, or by show when no initial item matched. It gates the report in hideRunnable,
     * so a picker that is opened and left alone reports nothing.
     */
    boolean selectionChanged = false;
    // Hides the picker and reports the shown value once clicking has stopped.
    Runnable hideRunnable = new Runnable() {
        @Override
        public final void run() {
            CyclicPicker.this.container.setVisibility(View.GONE);
            if (CyclicPicker.this.selectionChanged) {
                CyclicPicker.this.listener.onValueSelected(CyclicPicker.this.items[CyclicPicker.this.selectedIndex].value);
            }
        }
    };
    /**
     * -1 means the initial value matched no item; show turns it into 0.
     */
    int selectedIndex;

    protected CyclicPicker(FrameLayout frameLayout) {
        this.container = frameLayout;
    }

    /**
     * Views are added INVISIBLE, so none shows until showSelected runs from show or from a tap.
     */
    protected final void setItems(PickerSelectListener pickerSelectListener, PickerItem[] pickerItemArr, int i) {
        this.listener = pickerSelectListener;
        this.items = pickerItemArr;
        this.container.removeAllViews();
        this.selectedIndex = i;
        for (PickerItem pickerItem : pickerItemArr) {
            this.container.addView(pickerItem.view);
            pickerItem.view.setVisibility(View.INVISIBLE);
        }
        this.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Removing the pending hide before posting it again pushes the hide back on every
                // tap: taps at 0 s and 1.5 s hide the picker at 3.5 s.
                CyclicPicker.this.handler.removeCallbacks(CyclicPicker.this.hideRunnable);
                CyclicPicker.this.handler.postDelayed(CyclicPicker.this.hideRunnable, 2000L);
                CyclicPicker.this.selectionChanged = true;
                CyclicPicker.this.selectedIndex++;
                // With four items, a tap at index 3 gives 4, which wraps to 0.
                if (CyclicPicker.this.selectedIndex >= CyclicPicker.this.items.length) {
                    CyclicPicker.this.selectedIndex = 0;
                }
                CyclicPicker.this.showSelected();
            }
        });
    }

    public final void show() {
        this.container.setVisibility(View.VISIBLE);
        this.handler = new Handler();
        this.handler.postDelayed(this.hideRunnable, 2000L);
        // With no matching initial item, the first item is shown and marked as changed, so it is
        // reported when the picker hides.
        if (this.selectedIndex < 0) {
            this.selectedIndex = 0;
            this.selectionChanged = true;
        }
        showSelected();
    }

    void showSelected() {
        for (int i = 0; i < this.items.length; i++) {
            // 0 is View.VISIBLE and 8 is View.GONE, so only the selected item takes up space.
            this.items[i].view.setVisibility(this.selectedIndex == i ? 0 : 8);
        }
    }

    public final void cancelHide() {
        this.handler.removeCallbacks(this.hideRunnable);
    }
}
