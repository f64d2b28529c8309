/*
 * Shows a full-width dialog that hides the lamp row when no given device has the category light,
 * and the weather row when none has weather. The constructor collects the category names before
 * any view exists, so onCreateView only reads a set that is already filled. The OK button closes
 * the dialog.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Device;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CategoryFilterDialog extends FullWidthDialogFragment {
    /**
     * One entry per distinct category name, however many devices share it.
     */
    Set<String> categories = new HashSet<>();

    public CategoryFilterDialog(List<Device> devices) {
        for (Device value : devices) {
            // Every device must have a category, since its name is read without a null check.
            categories.add(value.getCategory().getName());
        }
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.ble_no_matching_group_dialog, null);
        if (!categories.contains("light"))
            layout.findViewById(R.id.category_lamp).setVisibility(View.GONE);
        if (!categories.contains("weather"))
            layout.findViewById(R.id.category_weather).setVisibility(View.GONE);

        layout.findViewById(R.id.dlg_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Errors from dismiss are swallowed so that a tap never crashes the screen.
                try { dismiss(); } catch (Exception exception) {}
            }
        });
        return layout;
    }
}
