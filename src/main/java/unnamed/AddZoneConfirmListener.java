/*
 * Validates the zone name typed into the add or rename dialog before passing it on. A blank name,
 * or one that matches an existing zone, shows an error and keeps the dialog open. Otherwise the
 * name goes to the StringCallback, a toast is shown and the dialog closes.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Zone;
import com.cytavex.android.smarthome.localserver.util.ColoredEditText;

final class AddZoneConfirmListener implements View.OnClickListener {
    final ZoneDevicesFragment outerFragment;
    final ColoredEditText nameEditText;
    final TextView emptyErrorView;
    final StringCallback callback;
    final AlertDialog dialog;

    AddZoneConfirmListener(ZoneDevicesFragment outerFragment,
            ColoredEditText nameEditText, TextView emptyErrorView,
            StringCallback callback, AlertDialog dialog) {
        this.outerFragment = outerFragment;
        this.nameEditText = nameEditText;
        this.emptyErrorView = emptyErrorView;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String name = nameEditText.getText().toString();
        // Only whitespace counts as empty: "  " is rejected, while " a " passes and is handed on
        // untrimmed.
        if (name.trim().length() == 0) {
            emptyErrorView.setText(R.string.name_cant_be_empty);
            nameEditText.markIncorrect();
            emptyErrorView.setVisibility(View.VISIBLE);
            return;
        } else {
            if (outerFragment.adapter != null
                    && outerFragment.adapter.location != null) {
                // Both sides are trimmed and case is ignored, so "Hall " clashes with an existing
                // "hall". The check is skipped until a location has been loaded, and when
                // renaming, the zone's own unchanged name also matches.
                for (Zone z : outerFragment.adapter.location.getAllZones()) {
                    if (name.trim().equalsIgnoreCase(z.getName().trim())) {
                        emptyErrorView.setText(R.string.same_zone_name);
                        nameEditText.markIncorrect();
                        emptyErrorView.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }

            // The callback runs before the toast and dismissal, so the name is passed on even if
            // either of those throws and is caught below.
            callback.onResult(name);
            try {
                Toast.makeText(outerFragment.getActivity(),
                        outerFragment.getString(R.string.local_server_devices_add_to_zone),
                        Toast.LENGTH_LONG).show();
                dialog.dismiss();
            } catch (Exception ex) {
            }
        }
    }
}
